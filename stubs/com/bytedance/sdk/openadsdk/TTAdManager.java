// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTAdManager.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    private static final String[] WANTED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The SDK asks for these from a screen of its own, which the stand-in does not have: it only
     * reports the permissions still missing.
     */
    public void requestPermissionIfNecessary(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : WANTED) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            Log.w("TTAdSdk", "permissions not granted: " + missing);
        }
    }
}
