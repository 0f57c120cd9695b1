/*
 * Serializable record of one user's account state: sign-in counts, daily ad and video counts and
 * cooldowns, gold, steps, profile details and withdrawal notes. It only stores values; no method
 * computes or checks anything. Many numeric-looking values, such as money, gold and step counts,
 * are kept as strings, so any arithmetic needs parsing first. The constructor gives the nickname
 * and icon URL empty-string defaults, while the other reference fields start as null.
 */
package com.solnelio.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * Fixed at 1 so that serialized copies still read back after compatible field changes.
     * Changing it makes older serialized streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept separate from ContinueSign and continued_use. The three counters are set independently,
     * and nothing here keeps them consistent.
     */
    private int totalSignCount;/*累计签到次数*/
    private int continued_use;
    private int ContinueSign;
    private int status;
    private String money;
    private int signMoney;
    /**
     * ad_num, video_num, ad_cd and video_cd are plain ints with no unit or range enforced here;
     * they default to 0.
     */
    private int ad_num;/*每天看广告的次数*/
    private int video_num;
    private int ad_cd;
    private int video_cd;
    private int friends_count;
    private String draws_num;/*提现次数*/
    /**
     * Raw List, so element types are not checked at compile time and each element must be cast on
     * use.
     */
    private List dailyGold;/*每日金币*/
    private String isTx; /*是否提现*/
    private String todayStep;/*今日步数*/
    private String Step; /*用户总步数*/
    private String SignGold;
    private String TodayGold; /*今日获取金币数*/
    private String Gold;  /*用户金币数*/
    private String Sex; /*性别*/
    private String Birthday; /*生日*/
    private String isSign;/*是否签到*/
    private String userId; /*用户Id*/
    private String location;
    private String myPhone;/*用户手机号*/
    /**
     * The constructor overwrites this null initializer, so a new instance returns "" from
     * getUserIconUrl until a value is set.
     */
    private String userIconUrl = null;/*用户头像url*/
    private String nickName; /*用户昵称*/
    private String icon_7;
    /**
     * Defaults to false until setOldUser is called.
     */
    private boolean isOldUser;/*是否为老用户*/
    private double newUserWithdrawMoney;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;
    private List<WithdrawNoteRulesBean> withdraw_note_rules;

    /**
     * The empty strings let a fresh object show its nickname and icon URL without a null check; a
     * setter can still store null.
     */
    public UserInfo() {
        userIconUrl = "";
        nickName = "";
    }


    public boolean isOldUser() {
        return this.isOldUser;
    }

    public void setOldUser(boolean oldUser) {
        this.isOldUser = oldUser;
    }

    public String getIcon_7() {
        return this.icon_7;
    }

    public void setIcon_7(String icon_7) {
        this.icon_7 = icon_7;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getSignMoney() {
        return signMoney;
    }

    public void setSignMoney(int signMoney) {
        this.signMoney = signMoney;
    }

    /**
     * Accessor names drop the underscore: getContinuedUse and setContinuedUse work on
     * continued_use, as getFriendsCount does on friends_count.
     */
    public int getContinuedUse() {
        return continued_use;
    }

    public void setContinuedUse(int continued_use) {
        this.continued_use = continued_use;
    }

    public int getTotalSignCount() {
        return totalSignCount;
    }

    public void setTotalSignCount(int totalSignCount) {
        this.totalSignCount = totalSignCount;
    }


    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List getDailyGold() {
        return dailyGold;
    }

    public void setDailyGold(List dailyGold) {
        this.dailyGold = dailyGold;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public void setFriendsCount(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getAd_num() {
        return ad_num;
    }

    public void setAd_num(int ad_num) {
        this.ad_num = ad_num;
    }

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    public int getAd_cd() {
        return ad_cd;
    }

    public void setAd_cd(int ad_cd) {
        this.ad_cd = ad_cd;
    }

    public int getVideo_cd() {
        return video_cd;
    }

    public void setVideo_cd(int video_cd) {
        this.video_cd = video_cd;
    }

    public String getIsTx() {
        return isTx;
    }

    public void setIsTx(String isTx) {
        this.isTx = isTx;
    }

    public String getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(String todayStep) {
        this.todayStep = todayStep;
    }

    /**
     * Capitalized fields such as Step, Gold and Sex are assigned without this., since the
     * lowercase parameter names do not shadow them.
     */
    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getTodayGold() {
        return TodayGold;
    }

    public void setTodayGold(String todayGold) {
        TodayGold = todayGold;
    }

    public String getSignGold() {
        return SignGold;
    }

    public void setSignGold(String signGold) {
        SignGold = signGold;
    }

    /**
     * The withdrawal count is kept as a string, unlike the int counters above.
     */
    public String getDraws_num() {
        return draws_num;
    }

    public void setDraws_num(String draws_num) {
        this.draws_num = draws_num;
    }

    public int getContinueSign() {
        return ContinueSign;
    }

    public void setContinueSign(int continueSign) {
        ContinueSign = continueSign;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsSign() {
        return this.isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getGold() {
        return Gold;
    }

    public void setGold(String gold) {
        Gold = gold;
    }

    public String getMyPhone() {
        return this.myPhone;
    }

    public void setMyPhone(String phone) {
        this.myPhone = phone;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIconUrl() {
        return this.userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }


    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public void setWithdraw_note_item_title(String withdraw_note_item_title) {
        this.withdraw_note_item_title = withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public void setWithdraw_note_item_content(String withdraw_note_item_content) {
        this.withdraw_note_item_content = withdraw_note_item_content;
    }

    /**
     * Each rule is a WithdrawNoteRulesBean. The list is stored and returned by reference, not
     * copied.
     */
    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public void setWithdraw_note_rules(List<WithdrawNoteRulesBean> withdraw_note_rules) {
        this.withdraw_note_rules = withdraw_note_rules;
    }
}
