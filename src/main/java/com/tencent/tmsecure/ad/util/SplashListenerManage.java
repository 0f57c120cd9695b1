/*
 * A singleton holding one public SplashListener. Callers assign and read mListener directly and
 * must check it for null themselves before calling onAdSkip.
 */
package com.tencent.tmsecure.ad.util;

/**
 * 开屏广告监听的持有者：开屏打开的 H5 页面在返回时通过它通知跳过。
 */
public class SplashListenerManage {
    private static SplashListenerManage mInstance = null;
    public SplashListener mListener;

    private SplashListenerManage() {
    }

    public static SplashListenerManage getInstance() {
        if (mInstance == null) {
            synchronized (SplashListenerManage.class) {
                if (mInstance == null) {
                    mInstance = new SplashListenerManage();
                }
            }
        }
        return mInstance;
    }

    public interface SplashListener {
        void onAdSkip();
    }
}
