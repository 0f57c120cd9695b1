/*
 * Reads device identifiers from the telephony service and from secure settings. It returns an
 * empty string when the value is null, the service is missing, or the call throws. From API 26 the
 * getImei and getMeid getters are used. Before that, getDeviceId is used and MEID is not read.
 * getMEID uses MyApplication's context instead of a passed one.
 */
package com.solnelio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.MyApplication;

/**
 * 设备标识; 没有权限或取不到时为空串
 */
public class DeviceUtil {

    /**
     * 默认卡槽的 IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei exists only from API 26, so older releases fall back to getDeviceId.
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限, 或 Android 10 起不再提供
        }
        return "";
    }

    /**
     * 指定卡槽(0, 1)的 IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Below API 26, the slot index goes to getDeviceId(int) instead.
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slotIndex) : tm.getDeviceId(slotIndex);
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            // 没有权限或没有该卡槽
        }
        return "";
    }

    /**
     * CDMA 设备的 MEID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMEID() {
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26 there is no getMeid, so the method returns an empty string.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String meid = tm.getMeid();
                return meid == null ? "" : meid;
            }
        } catch (Exception e) {
            // 没有权限或不是 CDMA 设备
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // A null ANDROID_ID becomes an empty string, matching the other getters.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
