/*
 * Holds small shared helpers: a lowercase hex MD5 of a UTF-8 string, a string lookup in the app's
 * "share_data" preferences, and the version code, which is delegated to PhoneUtil.
 */
package com.solnelio.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 常用工具
 */
public class ToolUtil {

    /**
     * 应用的 SharedPreferences 文件(与 SharedPreferencesHelper 相同)
     */
    private static final String SHARP_NAME = "share_data";

    /**
     * 32 位小写 md5; 空串或 null 时为空串
     */
    public static String getMD5Str(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // Any failure, such as a missing algorithm or encoding, is caught below and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0–255, so each byte becomes exactly
                // two hex digits (byte -1 gives "ff"). The 16-byte digest therefore gives 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SHARP_NAME 中 key 的值, 没有时为空串
     */
    public static String getSharpValue(String key, Context context) {
        return context.getSharedPreferences(SHARP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getVersionCode(Context context) {
        return PhoneUtil.getVersionCode(context);
    }
}
