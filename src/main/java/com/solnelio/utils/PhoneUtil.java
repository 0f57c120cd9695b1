/*
 * Static helpers that read app info from PackageManager and device info from Build and
 * WindowManager. The version name and code both go through getPackageInfo, which yields null when
 * the package cannot be found, and each getter maps that to a default.
 */
package com.solnelio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.Size;
import android.view.WindowManager;

/**
 * 手机和应用信息
 */
public class PhoneUtil {

    /**
     * 应用版本名, 取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Also empty when the manifest sets no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 应用版本号, 取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int versionCode, or 0 when the package info is missing.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 系统版本, 如 "10"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 清单中 application 的 meta-data 值(如渠道), 没有时为空串
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it, metaData stays null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data, such as a number stored as Integer,
                // into text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 屏幕真实分辨率(含导航栏)
     */
    public static Size getScreenRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system decorations such as the navigation bar, and width and height
        // follow the current orientation.
        windowManager.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    /**
     * Looks up this app's own package; a lookup failure is printed and returns null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
