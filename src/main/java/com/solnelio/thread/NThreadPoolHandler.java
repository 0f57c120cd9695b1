/*
 * Runs tasks on the global pool from NThreadPoolFactory, either at once or after a delay. Delays
 * are timed by a single handler thread, started on first use, that hands each due task to the
 * pool.
 */
package com.solnelio.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

public class NThreadPoolHandler {
    private static final ExecutorService THREAD_POOL_EXECUTOR =
            NThreadPoolFactory.getGlobalThreadPool();
    private static DispatcherHandler dispatcherHandler;

    public static void post(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        init();
        dispatcherHandler.postDelayed(runnable, delayMillis);
    }

    private static void init() {
        // The lock makes concurrent first calls create only one handler thread.
        synchronized (NThreadPoolHandler.class) {
            if (dispatcherHandler == null) {
                HandlerThread handlerThread = new HandlerThread("TExecutorInternal_handlerThread");
                handlerThread.start();
                dispatcherHandler = new DispatcherHandler(handlerThread.getLooper());
            }
        }
    }

    static class DispatcherHandler extends Handler {

        public DispatcherHandler(Looper looper) {
            super(looper);
        }

        // Delayed runnables are handed off to the thread pool instead of running on the handler thread
        @Override
        public void dispatchMessage(Message msg) {
            // Messages without a callback are dropped, since handleMessage is never reached. The
            // delay covers only the wait until hand-off, and the task may still queue in the pool
            // afterwards.
            if (msg.getCallback() != null) {
                THREAD_POOL_EXECUTOR.execute(msg.getCallback());
            }
        }
    }
}
