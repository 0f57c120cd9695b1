/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.solnelio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用跳转相关
 */
public class JumpUtil {

    /**
     * 包名对应的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty package name counts as not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // NameNotFoundException, thrown when the package is absent or not visible to this app,
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
