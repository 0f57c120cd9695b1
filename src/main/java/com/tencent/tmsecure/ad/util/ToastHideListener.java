/*
 * A singleton relay for a hide flag on the play hint. sendToastHide passes the flag to the single
 * listener set through setListener, and drops it when none is set.
 */
package com.tencent.tmsecure.ad.util;

/**
 * 是否隐藏试玩提示的通知（离开广告界面时发出）。
 */
public class ToastHideListener {
    private static ToastHideListener mInstance = null;
    private ToastListener listener;

    private ToastHideListener() {
    }

    public static ToastHideListener getInstance() {
        if (mInstance == null) {
            synchronized (ToastHideListener.class) {
                if (mInstance == null) {
                    mInstance = new ToastHideListener();
                }
            }
        }
        return mInstance;
    }

    public void sendToastHide(boolean hide) {
        if (listener != null) {
            listener.listener(hide);
        }
    }

    /**
     * A new listener replaces the previous one.
     */
    public void setListener(ToastListener listener) {
        this.listener = listener;
    }

    public interface ToastListener {
        void listener(boolean hide);
    }
}
