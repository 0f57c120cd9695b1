package com.solnelio.thread;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NExecutorTest {

    /** Idle-time work posted from a background thread runs on the main thread. */
    @Test
    public void postUIIdle_fromBackgroundThread_runsOnMainThread() throws Exception {
        final Thread[] ranOn = new Thread[1];
        Thread background = new Thread(() -> NExecutor.postUIIdle(new NTask() {
            @Override
            public void run() {
                ranOn[0] = Thread.currentThread();
            }
        }));
        background.start();
        background.join();
        // the paused looper runs idle handlers once it has handled a message
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
