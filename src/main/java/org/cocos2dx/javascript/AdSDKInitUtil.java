/*
 * Initializes KsAdSDK with one SdkConfig built from fixed values: app id, app name, the download
 * notification bar on and SDK logging on. Callers supply any Context, and nothing is returned.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;

public final class AdSDKInitUtil {

    /**
     * Perform the initialization of Kuaishou SDK
     */
    public static void initSDK(Context context) {
        KsAdSDK.init(
                context,
                new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID") // 开发者调用时务必替换为媒体自己的appid
                .appName("韭菜激励视频") // 测试appName ，开发者调用时务必替换为媒体自己的appName
                .showNotification(true) // 是否显示下载通知栏，true为显示，false为不显示，不设置默认为false
                .debug(true) // 是否显示SDK内部日志
                .build());
    }
}
