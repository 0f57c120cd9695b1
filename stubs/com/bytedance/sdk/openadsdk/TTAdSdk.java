// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTAdSdk, the SDK entry.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (config.debug) {
            Log.d("TTAdSdk", "init appId = " + config.appId + " appName = " + config.appName);
        }
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
