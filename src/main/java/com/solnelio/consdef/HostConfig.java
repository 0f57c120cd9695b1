/*
 * Resolves the two base addresses the app calls. Each comes from a JVM system property when that
 * is set and from a built-in default otherwise, and both methods return it with a trailing slash.
 */
package com.solnelio.consdef;

import android.text.TextUtils;

import com.solnelio.jingcai.R;

import org.cocos2dx.javascript.MyApplication;

/**
 * 后台服务地址
 */
public class HostConfig {

    /**
     * 系统属性: 指定后台地址, 未设置时用资源 bbz_host
     */
    public static final String KEY_BBZ_HOST = "bbz.host";

    /**
     * 后台地址, 以 '/' 结尾
     */
    public static String getBbzHost() {
        String host = System.getProperty(KEY_BBZ_HOST);
        if (TextUtils.isEmpty(host)) {
            host = MyApplication.getInstance().getString(R.string.bbz_host);
        }
        // The slash lets callers append paths directly, as in getBbzHost() plus
        // Users/withdrawRecord; a host that already ends in a slash is left alone.
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * 系统属性: 指定微信接口地址, 未设置时用 https://api.weixin.qq.com/
     */
    public static final String KEY_WX_HOST = "wx.host";

    /**
     * 微信接口地址, 以 '/' 结尾
     */
    public static String getWxHost() {
        String host = System.getProperty(KEY_WX_HOST);
        if (TextUtils.isEmpty(host)) {
            host = "https://api.weixin.qq.com/";
        }
        return host.endsWith("/") ? host : host + "/";
    }
}
