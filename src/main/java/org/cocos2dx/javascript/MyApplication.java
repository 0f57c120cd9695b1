/*
 * Sets up process-wide state when the app starts, then exposes it through static fields and
 * getInstance(). onCreate stores the instance first, then builds Hawk storage, reads the channel,
 * starts the ad SDKs and registers a WeChat API object, so the other classes read state filled in
 * here.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.solnelio.jingcai.BuildConfig;
import com.solnelio.utils.PhoneUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口: 初始化Hawk、广告SDK、微信API和渠道信息
 */
public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static boolean isDebug = BuildConfig.DEBUG;

    /**
     * 已播放的激励视频次数, AppActivity启动时从Hawk的KEY_AD_PLAY_TIMES恢复
     */
    public static int adPlayTimes;

    public static String myChannel = "";

    public static String OAID = "";

    private static int errorCode;

    public static IWXAPI mWXapi;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls so code run from here on can use getInstance(); before
        // onCreate it returns null.
        instance = this;
        Hawk.init(this).build();
        // Replaces myChannel's empty default with the manifest's UMENG_CHANNEL meta-data value.
        myChannel = PhoneUtil.getAppMetaData(this, "UMENG_CHANNEL");
        TTAdManagerHolder.init(this);
        AdSDKInitUtil.initSDK(this);
        mWXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Registers the id the API object was created with, so later WeChat requests go out under
        // it.
        mWXapi.registerApp(WX_APP_ID);
    }

    /**
     * 设备的OAID由系统的移动安全联盟服务提供; 取到后写入OAID
     */
    public static boolean isSupportOaid() {
        // False while OAID is null or empty, because TextUtils.isEmpty treats both alike.
        return !TextUtils.isEmpty(OAID);
    }

    public static String getOaid() {
        return OAID;
    }

    public static int getErrorCode() {
        return errorCode;
    }
}
