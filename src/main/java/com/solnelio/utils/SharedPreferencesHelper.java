/*
 * Writes string values to the app's private preferences file "share_data". Each getInstance call
 * wraps a new helper around the SharedPreferences the system returns for that file.
 */
package com.solnelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的 SharedPreferences 文件的读写。
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "share_data";

    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(Context context) {
        // The application context is used, so the helper never holds on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 系统对每个文件只保留一个 SharedPreferences 对象，这里不再另外缓存
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, with no result
        // reported.
        mPreferences.edit().putString(key, value).apply();
    }
}
