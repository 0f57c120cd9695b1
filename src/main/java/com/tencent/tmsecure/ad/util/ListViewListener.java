/*
 * Process-wide singleton that holds one Listener and forwards each send(code, taskName) call to
 * it.
 */
package com.tencent.tmsecure.ad.util;

public class ListViewListener {
    private static ListViewListener mInstance = null;

    private ListViewListener() {
    }

    public static ListViewListener getInstance() {
        if (mInstance == null) {
            synchronized (ListViewListener.class) {
                if (mInstance == null)
                    mInstance = new ListViewListener();
            }
        }

        return mInstance;
    }

    /**
     * Does nothing when no listener has been set. A later setListener replaces the earlier
     * listener, so only the most recent one receives calls.
     */
    public void send(int code,String taskName) {
        if (listener != null) {
            this.listener.listener(code,taskName);
        }
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void listener(int code,String taskName);
    }
}
