/*
 * Lazily created singleton that holds at most one BootListener. sendPackageAdded forwards a
 * package name to that listener, or drops it when none is set. setListener replaces any earlier
 * listener.
 */
package com.tencent.tmsecure.ad.util;

public class BootReceiverListener {

    private static BootReceiverListener mInstance = null;
    private BootListener listener;

    private BootReceiverListener() {
    }

    public static BootReceiverListener getInstance() {
        if (mInstance == null) {
            // The lock is taken only while no instance exists, and the second check stops two
            // threads from both creating one.
            synchronized (BootReceiverListener.class) {
                if (mInstance == null) {
                    mInstance = new BootReceiverListener();
                }
            }
        }
        return mInstance;
    }

    public void sendPackageAdded(String packageName) {
        if (listener != null) {
            listener.listener(packageName);
        }
    }

    public void setListener(BootListener listener) {
        this.listener = listener;
    }

    public interface BootListener {
        void listener(String packageName);
    }
}
