package com.solnelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的 SharedPreferences 文件的读写。
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "share_data";

    private static volatile SharedPreferencesHelper sInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
