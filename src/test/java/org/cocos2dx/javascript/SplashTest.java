/*
 * Builds a HomeSplashPresenter over a full-screen container and a 48 by 48 CircleTimerView added
 * on top of the running AppActivity. Each test counts onClose calls in closes. The source of the
 * splash is steered through the Hawk first-run flag, the config's splash list, the MathRandom
 * maxima and the forced-click settings. The looper clock is then advanced with idleFor to pin down
 * when the splash closes. For example, the first-run splash is still open at 4000 ms and has
 * closed by 5100 ms.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameAds.idle;
import static org.cocos2dx.javascript.GameAds.idleFor;
import static org.cocos2dx.javascript.GameAds.list;
import static org.cocos2dx.javascript.GameAds.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.ad.MathRandom;
import com.solnelio.model.AppConfigModel;
import com.solnelio.presenter.HomeSplashPresenter;
import com.solnelio.view.CircleTimerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash: HomeSplashPresenter in a container over the running AppActivity, as
 * AppActivity shows it, until SplashListener.onClose.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AppActivity activity;
    private FrameLayout container;
    private CircleTimerView timer;
    /**
     * Incremented by each presenter's close callback; every test expects it to end at exactly 1.
     */
    private int closes;

    @Before
    public void start() throws Exception {
        GameAds.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        container = new FrameLayout(activity);
        timer = new CircleTimerView(activity);
        // The container and timer go over the game's own content view. The timer's LayoutParams
        // are in pixels, not dp.
        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.addContentView(timer, new FrameLayout.LayoutParams(48, 48));
        idle();
    }

    private HomeSplashPresenter splashPresenter() {
        // A new presenter per call, wired to the shared closes counter.
        return new HomeSplashPresenter(activity, container, timer, () -> closes++);
    }

    /** Not the first run, and the config's ratios send every splash to GDT. */
    private void gdtByRatio() {
        // Marks the first run as done. firstRun_showsTtSplash checks that this flag is set after a
        // first-run splash.
        Hawk.put("KEY_NEW_USER_SPLASH_TT", true);
        // Building a presenter copies the second values into MathRandom.maxClickTT (2) and
        // maxClickTX (3); ratioPicksGdt asserts both. The third values, 0 for tt and 100 for gdt,
        // send every pick to GDT.
        AppConfigModel.mAppConfigBean.setSplashScreen(list(splash("tt", "2", "0"), splash("gdt", "3", "100")));
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose text contains
     * the slot id. A TextView ends its branch, since it is not a ViewGroup.
     */
    private boolean showsSlot(View view, String slot) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(slot);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSlot(((ViewGroup) view).getChildAt(i), slot)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstRun_showsTtSplash_closesWhenItsTimeIsOver() {
        HomeSplashPresenter presenter = splashPresenter();
        presenter.loadSplashAd();
        idle();
        assertTrue(showsSlot(container, AdCodeIdUtils.getTTGameSplashCodeId()));
        assertTrue(Hawk.get("KEY_NEW_USER_SPLASH_TT", false));

        // Still open at 4000 ms but closed by 5100 ms, so the close falls in between. The
        // container is then GONE.
        idleFor(4000);
        assertEquals(0, closes);
        idleFor(1100);
        assertEquals(1, closes);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void ratioPicksGdt_closesOnDismiss() {
        gdtByRatio();
        HomeSplashPresenter presenter = splashPresenter();
        // Only constructing the presenter has happened so far, and the maxima already hold the
        // config values.
        assertEquals(2, MathRandom.maxClickTT);
        assertEquals(3, MathRandom.maxClickTX);
        presenter.loadSplashAd();
        idle();
        assertTrue(showsSlot(container, AdCodeIdUtils.getTXGameSplashCodeId()));

        idleFor(5100);
        assertEquals(1, closes);
    }

    @Test
    public void gdtNoAd_fallsBackToTt() throws Exception {
        gdtByRatio();
        // Too low for GDT (4005): the TT splash takes over and closes.
        container.getLayoutParams().height = 300;
        container.requestLayout();
        // Lets the 300 px height take effect in a layout pass before the load starts.
        idleFor(100);
        HomeSplashPresenter presenter = splashPresenter();
        presenter.loadSplashAd();
        idle();
        assertTrue(showsSlot(container, AdCodeIdUtils.getTTGameSplashCodeId()));
        idleFor(5100);
        assertEquals(1, closes);
    }

    /** Forced click on, clicks under the day's maximum: CircleTimerView's 6 s replace the SDK's countdown. */
    @Test
    public void forcedClick_customCountdownClosesTheSplash() throws Exception {
        AppConfigModel.mAppConfigBean.setCsjWrongClickSwitch(1);
        AppConfigModel.mAppConfigBean.setForceClickSplash("1");
        // 2 is the day's click maximum that the javadoc's condition compares against.
        MathRandom.maxClickTT = 2;
        HomeSplashPresenter presenter = splashPresenter();
        // mEnableClick is private, so it is forced on through reflection before loadSplashAd reads
        // it.
        Field enableClick = HomeSplashPresenter.class.getDeclaredField("mEnableClick");
        enableClick.setAccessible(true);
        enableClick.setBoolean(presenter, true);
        presenter.loadSplashAd();
        idle();
        assertEquals(View.VISIBLE, timer.getVisibility());

        // At 5100 ms the ordinary splashes above have closed, but this one is still open. By 6100
        // ms the timer has closed it and hidden itself.
        idleFor(5100);
        assertEquals(0, closes);
        idleFor(1000);
        assertEquals(1, closes);
        assertEquals(View.GONE, timer.getVisibility());
    }

    @Test
    public void noAdAnswer_closesAtTimeout() {
        HomeSplashPresenter presenter = splashPresenter();
        // Permissions are not granted here, so the presenter asks for them and loads nothing.
        presenter.checkAndRequestPermission();
        // Nothing is loaded, so only the timeout closes the splash. It is still open at 3599 ms
        // with an empty container and closes exactly at 3600 ms.
        idleFor(3599);
        assertEquals(0, closes);
        assertEquals(0, container.getChildCount());
        idleFor(1);
        assertEquals(1, closes);
    }
}
