/*
 * Holds app configuration values together with three nested value types: splash entries, ad play
 * rules and user data. It can travel through an Android Parcel. Only the new-config flag, the two
 * URL strings, the user data and the ad play rule list are written and read; the other fields come
 * back with their declared defaults. writeToParcel and the Parcel constructor must keep the same
 * field order, because parcel reads are positional.
 */
package com.solnelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppConfigBean implements Parcelable {
    /**
     * The Parcelable contract requires this. createFromParcel hands the parcel to the protected
     * constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<AppConfigBean> CREATOR = new Parcelable.Creator<AppConfigBean>() {
        public AppConfigBean createFromParcel(Parcel source) {
            return new AppConfigBean(source);
        }

        public AppConfigBean[] newArray(int size) {
            return new AppConfigBean[size];
        }
    };
    private List<AdPlayRuleBean> ad_play_rule;
    private boolean isNewConfig;
    private List<SplashScreenBean> splash_screen;
    private String forceClickSplash;
    /**
     * Starts as "0", which getVideoClickRatio returns until setVideoClickRatio is called. It is
     * not carried through a parcel, so a rebuilt copy also holds "0".
     */
    private String video_wrong_ratio = "0";
    private UserDataBean user_data;
    /**
     * Gates getForceClickSplash: while it is 0 the result is 0, whatever forceClickSplash holds.
     * It is not parceled, so a rebuilt copy holds 0.
     */
    private int csj_wrong_click_switch;
    private String protocol_url;
    private String conceal_url;

    public AppConfigBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: flag byte, two strings, serialized user
     * data, then the rule list.
     */
    protected AppConfigBean(Parcel in) {
        this.isNewConfig = in.readByte() != 0;
        this.protocol_url = in.readString();
        this.conceal_url = in.readString();
        this.user_data = (UserDataBean) in.readSerializable();
        // readList appends into an existing list, so a fresh ArrayList is made first; the class
        // loader lets the elements be resolved.
        this.ad_play_rule = new ArrayList<AdPlayRuleBean>();
        in.readList(this.ad_play_rule, AdPlayRuleBean.class.getClassLoader());
    }

    public List<SplashScreenBean> getSplashScreen() {
        return this.splash_screen;
    }

    public void setSplashScreen(List<SplashScreenBean> splashScreen) {
        this.splash_screen = splashScreen;
    }

    /**
     * 控制强制点击 0：不强制 1：强制
     */
    public int getForceClickSplash() {
        // Example: switch 1 and forceClickSplash "1" give 1. Switch 0 gives 0 even with "1". A
        // null or any other string gives 0, since equals on the literal accepts null.
        if (csj_wrong_click_switch == 0) {
            return 0;
        }
        return "1".equals(forceClickSplash) ? 1 : 0;
    }

    public void setForceClickSplash(String forceClickSplash) {
        this.forceClickSplash = forceClickSplash;
    }

    public String getVideoClickRatio() {
        return video_wrong_ratio;
    }

    public void setVideoClickRatio(String videoClickRatio) {
        this.video_wrong_ratio = videoClickRatio;
    }

    public int getCsjWrongClickSwitch() {
        return csj_wrong_click_switch;
    }

    public void setCsjWrongClickSwitch(int csjWrongClickSwitch) {
        this.csj_wrong_click_switch = csjWrongClickSwitch;
    }

    public String getProtocolUrl() {
        return this.protocol_url;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocol_url = protocolUrl;
    }

    public String getConcealUrl() {
        return this.conceal_url;
    }

    public void setConcealUrl(String concealUrl) {
        this.conceal_url = concealUrl;
    }

    public UserDataBean getUserData() {
        return this.user_data;
    }

    public void setUserData(UserDataBean user_data) {
        this.user_data = user_data;
    }

    public List<AdPlayRuleBean> getAdPlayRule() {
        return ad_play_rule;
    }

    public void setAdPlayRule(List<AdPlayRuleBean> adPlayRule) {
        this.ad_play_rule = adPlayRule;
    }

    public boolean isNewConfig() {
        return this.isNewConfig;
    }

    public void setNewConfig(boolean newConfig) {
        isNewConfig = newConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true. Change this order only together with the constructor.
        dest.writeByte(this.isNewConfig ? (byte) 1 : (byte) 0);
        dest.writeString(this.protocol_url);
        dest.writeString(this.conceal_url);
        // Written with Java serialization, which UserDataBean supports by implementing
        // Serializable.
        dest.writeSerializable(this.user_data);
        // Each AdPlayRuleBean element goes through Parcel's generic value writing, which accepts
        // it because it is Serializable.
        dest.writeList(this.ad_play_rule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Splash entry with three string fields. It is neither Serializable nor Parcelable and is
     * never written to the parcel.
     */
    public static class SplashScreenBean {
        private String type;
        private String max;
        private String ratio;

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMax() {
            return this.max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getRatio() {
            return this.ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Serializable so that the rule list can go through writeList and readList; the three ints
     * default to 0.
     */
    public static class AdPlayRuleBean implements java.io.Serializable {
        private int play_min;
        private int play_max;
        private int ad_type;

        public int getPlay_min() {
            return play_min;
        }

        public void setPlay_min(int play_min) {
            this.play_min = play_min;
        }


        public int getPlay_max() {
            return play_max;
        }

        public void setPlay_max(int play_max) {
            this.play_max = play_max;
        }

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }
    }

    /**
     * Serializable so that the whole object can go through writeSerializable. Accessor names
     * differ from field names; for example, getHongbaoMoney reads hongbao_money.
     */
    public static class UserDataBean implements java.io.Serializable {
        private String id;
        private String uid;
        private String uname;
        private String pic;
        private int is_new;
        private String hongbao_money;
        private float money;

        public String getHongbaoMoney() {
            return this.hongbao_money;
        }

        public void setHongbaoMoney(String hongbaoMoney) {
            this.hongbao_money = hongbaoMoney;
        }

        public String getUid() {
            return this.uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }


        public int getIsNew() {
            return this.is_new;
        }

        public void setIsNew(int isNew) {
            this.is_new = isNew;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUname() {
            return this.uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }
    }
}
