/*
 * Wraps android.util.Log so that each level writes only when its flag is set. All four flags copy
 * MyApplication.isDebug once, when this class is initialized, so later changes to that field have
 * no effect here.
 */
package com.solnelio.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.cocos2dx.javascript.MyApplication;

/**
 * 日志输出控制类
 */
public final class LogUtil {

    /**
     * 调试版本
     */
    public static final boolean DEBUG = MyApplication.isDebug;

    public static final boolean INFO = MyApplication.isDebug;

    public static final boolean WARN = MyApplication.isDebug;

    public static final boolean ERROR = MyApplication.isDebug;

    /**
     * Returns Log's result when the flag is on and 0 otherwise. String.valueOf makes a null
     * message print as "null".
     */
    public static int d(String tag, String msg) {
        if (DEBUG) {
            return Log.d(tag, String.valueOf(msg));
        }

        return 0;
    }

    public static int i(String tag, String msg) {
        if (INFO) {
            return Log.i(tag, String.valueOf(msg));
        }

        return 0;
    }

    public static int w(String tag, String msg) {
        if (WARN) {
            return Log.w(tag, String.valueOf(msg));
        }

        return 0;
    }

    public static int e(String tag, String msg) {
        if (ERROR) {
            return Log.e(tag, String.valueOf(msg));
        }

        return 0;
    }

    public static int e(String tag, Throwable e) {
        if (ERROR) {
            // The throwable is logged as its full stack trace rather than as its message.
            return Log.e(tag, Log.getStackTraceString(e));
        }

        return 0;
    }

    /**
     * Unlike the logging methods, this ignores the flags and only returns the trace text, which
     * the autoflushing writer collects into the StringWriter.
     */
    public static String getStackTraceString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

}
