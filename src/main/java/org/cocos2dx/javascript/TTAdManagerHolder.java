/*
 * Controls access to the TTAdSdk manager with one static flag. init builds the config and starts
 * the SDK at most once, and get() fails fast until that has happened.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.jingcai.R;

/**
 * 穿山甲SDK的初始化和TTAdManager的获取; init在MyApplication中执行一次, 之后各处用get()
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            // Thrown instead of handing out a manager from an SDK that was never started.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }
    }

    /**
     * The app id comes from AdCodeIdUtils, the name from the app_name resource, and SDK debug mode
     * follows the build's DEBUG flag.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(AdCodeIdUtils.getTTAppId())
                .appName(context.getString(R.string.app_name))
                .debug(MyApplication.isDebug)
                .build();
    }
}
