/*
 * Exercises the ad module's screens under Robolectric against the in-process backend. It covers
 * the reward video with its end panel, the status moving from display through install to active,
 * downloads from the task list, a non-video ad's countdown, the install receiver's registration
 * and the web page's settings. Each test starts an ad through TxUiManage or the game bridge, takes
 * the Intent the host was asked to start, and builds that screen itself. Results are checked on
 * the screen, in the static TxBaseActivity.taskStatus, and in the events the backend recorded,
 * which are read under the backend's lock.
 */
package com.tencent.tmsecure.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.module.ad.StyleAdEntity;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.model.AppConfigModel;
import com.solnelio.network.Backend;
import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.GameTimeListener;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToolUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TxAdTaskTest {
    private BbzBackend backend;
    /**
     * The plain activity the ad screens are started from, and its started Intents are how each
     * test finds the screen to build.
     */
    private Activity host;

    /** The caller's listener: the events it got, in order. */
    static class Events implements AdStateListener {
        /**
         * Each callback appends a fixed name, so the tests check arrivals with contains and
         * frequency.
         */
        final List<String> names = new ArrayList<>();

        public void onDownloadStart(StyleAdEntity e) { names.add("downloadStart"); }
        public void onDownloadFinished(StyleAdEntity e, String apkPath) { names.add("downloadFinished"); }
        public void onInstalled(StyleAdEntity e, String pkgName) { names.add("installed"); }
        public void onAppActive(StyleAdEntity e) { names.add("active"); }
        public void onLoadFail(String message) { names.add("loadFail"); }
        public void onAdDisplay(StyleAdEntity e) { names.add("display"); }
        public void onAdClick(StyleAdEntity e) { names.add("click"); }
        public void onAwakened() { names.add("awakened"); }
        /**
         * Also records the status, written after "closed ".
         */
        public void onClosed(StyleAdEntity e, TaskStatus s) { names.add("closed " + s); }
    }

    @Before
    public void setUp() throws Exception {
        // Started first, so the ad module's manager and the host properties point at the backend
        // for every request.
        backend = Backend.start();
        host = Robolectric.setupActivity(Activity.class);
        // A 3 s clip that takes 0.5 s to prepare (a remote file).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 500));
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    /**
     * Runs the tasks already due on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 400 times at 25 ms each, pumping the main looper between checks so that answers
     * posted from other threads are handled, and fails with the given text.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(what, condition.call());
    }

    /**
     * True once the backend has recorded an ad task event with this name and type. The list is
     * read under the backend's lock, like the other backend lists here.
     */
    private boolean reported(final String event, final int type) {
        synchronized (backend) {
            for (Map<String, String> e : backend.adTaskEvents) {
                if (e.get("event").equals(event) && e.get("type").equals(String.valueOf(type))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Whether the backend got pkg's install, with or without a task's start time. */
    private boolean installReported(String pkg, boolean withStartTime) {
        synchronized (backend) {
            for (Map<String, String> install : backend.adTaskInstalls) {
                // containsKey decides the case: an install made during a task carries start_time,
                // and one made outside a task does not.
                if (install.get("pkg").equals(pkg) && install.containsKey("start_time") == withStartTime) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Opens the reward screen the host was asked to start, waits for its switches and plays the 3 s video out;
     * the surface callback does not wait for the video to prepare.
     */
    private ActivityController<TxRewardActivity> playStartedVideo() throws Exception {
        // Robolectric only records startActivity, so the screen is built here from the Intent the
        // host sent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TxRewardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TxRewardActivity> controller = Robolectric.buildActivity(TxRewardActivity.class, intent).setup();
        final ViewGroup video = controller.get().findViewById(R.id.fl_web_view_layout);
        // The video frame gets its one child, the surface view, only after the switches have
        // loaded from the backend.
        waitFor("switches loaded", () -> video.getChildCount() == 1);
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        long start = SystemClock.uptimeMillis();
        // Robolectric's fake holder never creates a surface, so each registered callback is called
        // here by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The paused clock has not moved, which shows that surfaceCreated did not sleep the main
        // thread until the 0.5 s prepare was done.
        assertEquals("main thread waited for the video", start, SystemClock.uptimeMillis());
        // Seven seconds of looper time cover the 0.5 s prepare and the 3 s clip with room to
        // spare, so the completion and the end panel get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return controller;
    }

    /** The TT failure falls back to the ad-task video; its end panel's close rewards the game. */
    @Test
    public void fallbackVideoEndsInPanelAndCloseRewardsGame() throws Exception {
        AppConfigModel.mAppConfigBean = new AppConfigBean();
        String videoId = org.cocos2dx.javascript.Test.videoId;
        // An empty video id makes the first ad network fail, which leads the bridge to the ad-task
        // video. The field is static, so the old id is put back in finally.
        org.cocos2dx.javascript.Test.videoId = "";
        try {
            org.cocos2dx.javascript.Test.ChuanshanjiaInit(host);
            org.cocos2dx.javascript.Test.JsShow_finishGame();
            idle();
        } finally {
            org.cocos2dx.javascript.Test.videoId = videoId;
        }
        // After the clip, the end panel and its close button show while the countdown stays
        // hidden.
        TxRewardActivity screen = playStartedVideo().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_view_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shut).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvCountDown).getVisibility());
        // This video flow reports its display with type 104.
        assertEquals(TaskStatus.DISPLAY, TxBaseActivity.taskStatus);
        waitFor("display reported", () -> reported("展示", 104));

        // adPlayTimes is a static count, and closing must raise it by exactly one.
        int before = MyApplication.adPlayTimes;
        // The first close may start the download instead (the screen's random pick); the next one closes.
        for (int i = 0; i < 2 && !screen.isFinishing(); i++) {
            screen.findViewById(R.id.shut).performClick();
        }
        assertTrue(screen.isFinishing());
        assertEquals(before + 1, MyApplication.adPlayTimes);
        // The bridge keeps the scripts sent to the game in a static list, and the last one must
        // pass "true" to cc.Advertisement.
        Field scripts = Cocos2dxJavascriptJavaBridge.class.getDeclaredField("sScripts");
        scripts.setAccessible(true);
        List<?> sent = (List<?>) scripts.get(null);
        assertEquals("cc.Advertisement(\"true\");", sent.get(sent.size() - 1));
    }

    /** Status flow: display, install broadcast (only the ad's package), force-open overlay, trial done -> ACTIVE. */
    @Test
    public void installBroadcastThenTrialMoveStatusOn() throws Exception {
        Events events = new Events();
        // Starts the reward video directly, with an Events listener, instead of going through the
        // game bridge.
        TxUiManage.showVideoAd(host, 1, 1, 0, 120, true, events);
        idle();
        ActivityController<TxRewardActivity> controller = playStartedVideo();
        TxRewardActivity screen = controller.get();
        // The ad entity chosen for the screen gives the package that the install broadcast has to
        // match.
        String pkg = screen.mAdEntity.mPkgName;
        assertEquals(TaskStatus.DISPLAY, TxBaseActivity.taskStatus);

        Application app = RuntimeEnvironment.getApplication();
        // Another package's install leaves the status at DISPLAY.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        idle();
        assertEquals(TaskStatus.DISPLAY, TxBaseActivity.taskStatus);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle();
        assertEquals(TaskStatus.INSTALL, TxBaseActivity.taskStatus);
        assertTrue(events.names.contains("installed"));
        // The ad's package is reported with the task's start time, and the other package without
        // one.
        waitFor("installs reported", () -> installReported(pkg, true) && installReported("com.other.app", false));

        // Pausing and resuming acts out leaving for the installer and coming back, and in INSTALL
        // status the screen then shows the force-open overlay.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_notify_open).getVisibility());

        // The ad's package is installed in the shadow package manager, and a MyAppService binder
        // created with activityTime 120 is returned for binds to that service.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        IBinder binder = Robolectric.buildService(MyAppService.class).create().get()
                .onBind(new Intent().putExtra("activityTime", 120));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyAppService.class), binder);
        // The open button starts the trial, and 120 seconds of use sent through GameTimeListener
        // complete it, which sets ACTIVE and finishes the screen.
        screen.findViewById(R.id.lingqu_btn).performClick();
        idle();
        GameTimeListener.getInstance().sendTime(120);
        assertEquals(TaskStatus.ACTIVE, TxBaseActivity.taskStatus);
        assertTrue(events.names.containsAll(java.util.Arrays.asList("display", "installed", "active", "awakened")));
        assertTrue(screen.isFinishing());
        waitFor("active reported", () -> reported("安装", 104) && reported("激活", 104));
    }

    /**
     * The task list shows the ad SDK's apps; a row's download fetches the app from the backend, then offers "安装"
     * on that row only; its install is reported.
     */
    @Test
    public void taskListDownloadsAnApp() throws Exception {
        Events events = new Events();
        // Opens the task list with a reward of 100 coins per row.
        TxUiManage.showPlayGameAd(host, 30, "100", "金币", 0, "test", events);
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TxPlayGameActivity.class.getName(), intent.getComponent().getClassName());
        TxPlayGameActivity screen = Robolectric.buildActivity(TxPlayGameActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.tx_play_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list shows the five apps the ad SDK returns through the backend.
        assertEquals(5, list.getAdapter().getCount());
        // Lays out the rows, so that getChildAt returns real row views.
        shadowOf(list).populateItems();
        StyleAdEntity first = (StyleAdEntity) list.getAdapter().getItem(0);
        View row = list.getChildAt(0);
        assertEquals(first.mSubTitle, ((TextView) row.findViewById(R.id.task_list_tx1)).getText().toString());
        // The reward label joins the amount and unit passed to showPlayGameAd.
        assertEquals("奖励：+100金币", ((TextView) row.findViewById(R.id.task_coin)).getText().toString());
        final Button button = row.findViewById(R.id.btn);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        // The button switches to the install label once the file is complete, and the APK is
        // stored in the external Download folder under ToolUtil.getMD5 of its URL.
        waitFor("downloaded", () -> "安装".equals(button.getText().toString()));
        File apk = new File(Environment.getExternalStorageDirectory() + "/Download/", ToolUtil.getMD5(first.mDownloadUrl) + ".apk");
        assertTrue(apk.length() > 0);
        assertTrue(events.names.contains("downloadFinished"));

        // The list is scrolled while the next row downloads: that row's view now shows a third row, which keeps its button.
        Thread.sleep(1000); // the list takes a second click only after its 1 s double-click interval
        // Clicks the second row and then has the adapter rebind that same view to row 2, as
        // scrolling would. When the second download ends, the reused view must still show row 2's
        // download label, not the finished row's label.
        View second = list.getChildAt(1);
        second.findViewById(R.id.btn).performClick();
        list.getAdapter().getView(2, second, list);
        waitFor("second downloaded", () -> Collections.frequency(events.names, "downloadFinished") == 2);
        assertEquals("下载", ((Button) second.findViewById(R.id.btn)).getText().toString());

        // Installing the first app outside a task is reported without a start time.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + first.mPkgName)));
        idle();
        waitFor("install from the list reported", () -> installReported(first.mPkgName, false));
    }

    /** A non-video ad counts 10 s down to its end panel and display event; closed earlier, its count stops. */
    @Test
    public void nonVideoAdCountsDownUnlessClosed() throws Exception {
        // Runs twice, first closing the screen during the countdown and then letting the countdown
        // run out.
        for (boolean close : new boolean[] {true, false}) {
            TxUiManage.showVideoAd(host, 1, 1, 0, 120, true, null);
            idle();
            // isVideoType false turns the same reward screen into the counted-down kind.
            Intent intent = shadowOf(host).getNextStartedActivity().putExtra("isVideoType", false);
            ActivityController<TxRewardActivity> controller = Robolectric.buildActivity(TxRewardActivity.class, intent).setup();
            final TextView countDown = controller.get().findViewById(R.id.tvCountDown);
            waitFor("counting down", () -> countDown.getVisibility() == View.VISIBLE);
            if (close) {
                // Destroying the screen must stop the countdown, so 11 s later no status has been
                // set.
                controller.pause().stop().destroy();
            }
            // 11 s covers the 10 s countdown and one more second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            if (close) {
                assertNull(TxBaseActivity.taskStatus);
            } else {
                assertEquals(TaskStatus.DISPLAY, TxBaseActivity.taskStatus);
                assertEquals(View.VISIBLE, controller.get().findViewById(R.id.shut).getVisibility());
                // The non-video display is reported with type 103, where the video uses 104.
                waitFor("display reported", () -> reported("展示", 103));
            }
        }
    }

    /**
     * Counts the registered receivers that are BootReceiver instances, including the one from the
     * manifest.
     */
    private static int bootReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.getBroadcastReceiver() instanceof BootReceiver ? 1 : 0;
        }
        return n;
    }

    /** Leaving either ad screen for another app and coming back keeps one install receiver; closing it removes that. */
    @Test
    public void screensKeepOneInstallReceiver() throws Exception {
        TxUiManage.showVideoAd(host, 1, 1, 0, 120, true, null);
        idle();
        leaveReturnAndClose(Robolectric.buildActivity(TxRewardActivity.class, shadowOf(host).getNextStartedActivity()));
        TxUiManage.showPlayGameAd(host, 30, "100", "金币", 0, "test", null);
        idle();
        leaveReturnAndClose(Robolectric.buildActivity(TxPlayGameActivity.class, shadowOf(host).getNextStartedActivity()));
    }

    /** Leaves the screen for another app, comes back and closes it; the manifest's own receiver is counted apart. */
    private static void leaveReturnAndClose(ActivityController<?> screen) {
        int manifest = bootReceivers();
        // setup runs create through resume. Pause and stop, then restart, start and resume, act
        // out leaving for another app and coming back, and this must add one receiver, not two.
        screen.setup().pause().stop().restart().start().resume();
        assertEquals(manifest + 1, bootReceivers());
        // Destroying the screen removes its receiver, which brings the count back to the
        // manifest's.
        screen.pause().stop().destroy();
        assertEquals(manifest, bootReceivers());
    }

    /** The ad page's web view loads no http content into an https page; back with no page history leaves it. */
    @Test
    public void webPageBlocksMixedContentAndBackLeaves() {
        // about:blank loads without any network, which is enough to inspect the web view's
        // settings.
        Intent intent = new Intent(host, TxWebViewActivity.class).putExtra("Url", "about:blank");
        TxWebViewActivity page = Robolectric.buildActivity(TxWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.dk_discover_wv);
        // MIXED_CONTENT_NEVER_ALLOW stops an https page from loading http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // about:blank leaves no earlier page to go back to, so back finishes the activity instead.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
