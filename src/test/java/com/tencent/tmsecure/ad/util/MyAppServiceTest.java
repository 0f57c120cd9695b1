package com.tencent.tmsecure.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppServiceTest {

    private static String textOf(Toast toast) {
        ViewGroup layout = (ViewGroup) toast.getView();
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    /**
     * Android 10+: hiding the app starts the trial count (first tick after 15 s); once the bind intent's
     * target is counted the service toasts success and reports the target once through GameTimeListener.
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
        service.showMyInfo(2, "com.demo.game", null);
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("注册试玩2秒才能获得奖励哦!", textOf(ShadowToast.getLatestToast()));

        long start = System.currentTimeMillis();
        for (int i = 0; i < 1000 && reported.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long took = System.currentTimeMillis() - start;
        synchronized (reported) {
            assertEquals(1, reported.size());
            assertEquals(2, (int) reported.get(0));
        }
        assertTrue("reported after " + took + " ms", took >= 17000);
        assertEquals("试玩成功，请返回APP领取奖励", textOf(ShadowToast.getLatestToast()));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reported.size());
    }
}
