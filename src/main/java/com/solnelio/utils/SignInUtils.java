/*
 * Gives today's date as a yyyy-MM-dd string and checks whether the date saved in Hawk for a given
 * type equals today.
 */
package com.solnelio.utils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: 当天日期和按类型保存的日期是否是今天
 */
public class SignInUtils {

    /**
     * 类型5: 穿山甲开屏广告点击日期
     */
    public static final int TYPE_CLICK_TT_SPLASH = 5;

    /**
     * @return 当天日期, 如 2020-06-18
     */
    public static String getCurrentDate() {
        // A new formatter is built on each call and uses the device's default time zone, so
        // "today" follows local time.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 该类型保存的日期是否是今天; 没有保存过或未知类型为false
     */
    public static boolean isToday(int type) {
        String key;
        switch (type) {
            case TYPE_CLICK_TT_SPLASH:
                key = "KEY_CLICK_TT_SPLASH_DATE";
                break;
            default:
                return false;
        }
        // If nothing was saved, Hawk returns the "" default, which never equals a formatted date,
        // so the result is false.
        return getCurrentDate().equals(Hawk.get(key, ""));
    }
}
