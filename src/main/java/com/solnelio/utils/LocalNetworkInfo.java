/*
 * Classifies the active network. It returns an empty string when nothing is connected, "wifi" for
 * Wi-Fi, a generation label for mobile networks based on the radio subtype, and otherwise the
 * lower-cased type name.
 */
package com.solnelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型
 */
public class LocalNetworkInfo {
    private final Context mContext;

    public LocalNetworkInfo(Context context) {
        mContext = context;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", 其他网络的类型名(小写); 没有网络时为空串
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also yields an empty string.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype is a TelephonyManager radio type, and it is mapped to a generation
            // label.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    // Unknown or unlisted subtypes, such as NETWORK_TYPE_UNKNOWN, give "mobile"
                    // rather than an empty string.
                    return "mobile";
            }
        }
        // Other types, such as ethernet, return their type name. For example, "ETHERNET" becomes
        // "ethernet", lower-cased in the default locale.
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }
}
