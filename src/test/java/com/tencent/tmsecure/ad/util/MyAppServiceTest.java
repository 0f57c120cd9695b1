package com.tencent.tmsecure.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyAppServiceTest {

    private static String textOf(Toast toast) {
        ViewGroup layout = (ViewGroup) toast.getView();
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    /**
     * Android 10+: hiding the app starts the trial count (first tick after 15 s), hiding it again adds no
     * second count; once the bind intent's target is counted the service toasts success and reports the
     * target once through GameTimeListener.
     */
    @Test
    public void countsHiddenSecondsThenReportsTarget() throws Exception {
        Intent intent = new Intent().putExtra("activityTime", 2);
        MyAppService service = Robolectric.buildService(MyAppService.class, intent).create().get();
        service.onBind(intent);
        final List<Integer> reported = new ArrayList<>();
        GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
            @Override
            public void listener(int time) {
                synchronized (reported) {
                    reported.add(time);
                }
            }
        });
        service.startCountdown(2, "com.demo.game", null);
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("注册试玩2秒才能获得奖励哦!", textOf(ShadowToast.getLatestToast()));

        long start = System.currentTimeMillis();
        for (int i = 0; i < 1000 && reported.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        long took = System.currentTimeMillis() - start;
        synchronized (reported) {
            assertEquals(1, reported.size());
            assertEquals(2, (int) reported.get(0));
        }
        // Ticks at 15 and 16 s count the 2 seconds, the one at 17 s schedules the report 1 s later.
        assertTrue("reported after " + took + " ms", took >= 17500);
        assertEquals("试玩成功，请返回APP领取奖励", textOf(ShadowToast.getLatestToast()));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, reported.size());
    }

    /**
     * Android 10+: a second startCountdown (a reconnect) adds no second pause toast on an activity start; after an
     * activity's destroy has reset the count, hiding the app starts no count for a target of 0.
     */
    @Test
    public void repeatedShowAndResetStartNothingMore() {
        Intent intent = new Intent().putExtra("activityTime", 30);
        MyAppService service = Robolectric.buildService(MyAppService.class, intent).create().get();
        service.onBind(intent);
        service.startCountdown(30, "com.demo.game", null);
        service.startCountdown(30, "com.demo.game", null);
        ActivityController<android.app.Activity> activity = Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("试玩暂停，请继续试玩此APP30秒", textOf(ShadowToast.getLatestToast()));

        activity.pause().stop().destroy();
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Below Android 10, a trial of 0 s (the task list's default time): a tick already posted when an
     * activity's destroy cancels the timer does nothing.
     */
    @Test
    public void tickPostedBeforeResetDoesNothing() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            MyAppService service = Robolectric.buildService(MyAppService.class).create().get();
            service.startCountdown(0, "com.demo.game", null);
            ActivityController<android.app.Activity> activity = Robolectric.buildActivity(android.app.Activity.class).setup();
            Thread.sleep(5500);
            activity.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
