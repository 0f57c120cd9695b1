/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss text and measures the hours between two such
 * strings.
 */
package com.tencent.tmsecure.ad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的格式化与时间差
 */
public class DataUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDateToString(long millis) {
        // A new SimpleDateFormat is built per call because the class is not thread-safe. The
        // device's default time zone applies.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    public static String getNowString() {
        return getDateToString(System.currentTimeMillis());
    }

    /**
     * start 到 end 相隔的小时数（带小数），格式不对时为 "0"
     */
    public static String getTimeDifferenceHour(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
            // Example: start 10:00:00 and end 11:30:00 on the same day differ by 5400000 ms, and
            // dividing by 3600000.0 gives "1.5". An end before the start gives a negative value.
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return String.valueOf(diff / (60 * 60 * 1000.0));
        } catch (ParseException e) {
            return "0";
        }
    }
}
