// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): KsAdSDK, the SDK entry. Only the members this app calls.
// As in the SDK, there is no ad manager before init.
package com.kwad.sdk;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.export.i.IAdRequestManager;

public final class KsAdSDK {
    private static IAdRequestManager sAdManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        if (config.debug) {
            Log.d("KsAdSDK", "init appId = " + config.appId + " appName = " + config.appName);
        }
        if (sAdManager == null) {
            sAdManager = new IAdRequestManager();
        }
    }

    public static IAdRequestManager getAdManager() {
        return sAdManager;
    }
}
