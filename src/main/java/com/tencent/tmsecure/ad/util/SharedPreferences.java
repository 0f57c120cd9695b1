/*
 * A singleton wrapper over a private SharedPreferences file named tx_ad_task, with string get,
 * save and remove. The class name shadows android.content.SharedPreferences, which is why the
 * field uses the fully qualified type.
 */
package com.tencent.tmsecure.ad.util;

import android.content.Context;

/**
 * 广告模块自己的键值存储（试玩、安装、屏蔽等记录）
 */
public class SharedPreferences {
    private static final String NAME = "tx_ad_task";
    private static SharedPreferences mInstance = null;
    private final android.content.SharedPreferences sp;

    private SharedPreferences(Context context) {
        // Opened through the application context, so the singleton holds no Activity. Only the
        // first caller's context is ever used.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SharedPreferences.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferences(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 没有记录时为空串
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String value) {
        // apply writes to disk asynchronously. A read right after sees the new value in memory,
        // but a process death before the write can lose it.
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
