/*
 * Static entry points for running tasks. A task can run on the shared thread pool now or after a
 * delay, or on the main thread now, after a delay or once the main queue goes idle. It can also
 * run in order on one background thread that starts on first use.
 */
package com.solnelio.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class NExecutor {
    private static HandlerThread sNormalThread;
    private static android.os.Handler sNormalHandler;
    /**
     * Bound to the main looper at class load, so UI posts run on the main thread whichever thread
     * calls them.
     */
    private static android.os.Handler mUiHandler = new android.os.Handler(Looper.getMainLooper());

    public static void post(NTask task) {
        NThreadPoolHandler.post(task);
    }

    public static void postDelay(NTask task, long delayedMillis) {
        NThreadPoolHandler.postDelay(task, delayedMillis);
    }

    public static void postUI(NTask task) {
        if (mUiHandler == null) {
            return;
        }
        mUiHandler.post(task);
    }

    public static void postUIDelay(NTask task, long delayedMillis) {
        if (mUiHandler == null) {
            return;
        }
        mUiHandler.postDelayed(task, delayedMillis);
    }

    public static void postUIIdle(NTask task) {
        Looper mainLooper = Looper.getMainLooper();
        // The idle handler runs the task once, the next time the main queue has no pending
        // messages, and is then removed because queueIdle returns false.
        mainLooper.getQueue().addIdleHandler(new MIdleHandler(task));
    }

    /**
     * Tasks posted here share one background thread and run one at a time in posting order.
     */
    public synchronized static void postNormalTask(NTask task) {
        if (sNormalThread == null) {
            createNormalThread();
        }
        sNormalHandler.post(task);
    }

    private synchronized static void createNormalThread() {
        if (sNormalThread == null) {
            sNormalThread = new HandlerThread("sNormalHandler", android.os.Process.THREAD_PRIORITY_DEFAULT);
            sNormalThread.start();
            sNormalHandler = new android.os.Handler(sNormalThread.getLooper());
        }
    }

    private static class MIdleHandler implements MessageQueue.IdleHandler {
        private Runnable mRunnable;

        public MIdleHandler(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public boolean queueIdle() {
            if (mRunnable != null) {
                mRunnable.run();
            }
            return false;
        }
    }

}
