/*
 * Robolectric tests for X5WebViewActivity and its static openApp. Each test starts the activity
 * with an intent carrying Url, Title and Task extras. It then reaches the system
 * android.webkit.WebView inside the X5WebView, so ShadowWebView can report the URL that was loaded
 * and the test can fire the page's client callbacks by hand. The checks cover the title, the
 * header, the unescaped URL, the progress bar, back and close handling by task and history, and
 * header hiding on launcher pages. openApp's fallback chain is checked against packages and intent
 * filters registered in ShadowPackageManager.
 */
package com.solnelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnelio.jingcai.R;
import com.solnelio.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page: X5WebViewActivity over X5WebView, whose TBS WebView runs on the system
 * WebView here.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {

    /**
     * Builds an explicit intent with the three extras the activity reads, with the title fixed.
     * setup() runs create, start and resume, so the page load has already been issued when the
     * activity is returned.
     */
    private X5WebViewActivity open(String url, String task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("Url", url).putExtra("Title", "每日资讯").putExtra("Task", task);
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    /**
     * The X5WebView is taken as the first child of fl_web_view_layout. The cast fails if another
     * view is ever added to that container ahead of it.
     */
    private static X5WebView webView(X5WebViewActivity activity) {
        return (X5WebView) ((android.view.ViewGroup) activity.findViewById(R.id.fl_web_view_layout)).getChildAt(0);
    }

    /**
     * getView() returns the view X5WebView wraps, a system WebView here. ShadowWebView can only
     * record loads and clients on that system WebView.
     */
    private static android.webkit.WebView systemView(X5WebViewActivity activity) {
        return (android.webkit.WebView) webView(activity).getView();
    }

    /** The given URL (unescaped) loads under its title; the bar follows the page's start and progress. */
    @Test
    public void opensUrlWithTitle_progressFollowsPage() {
        // The URL extra carries "&amp;". The assertion further down expects the activity to load
        // it with a plain "&".
        X5WebViewActivity activity = open("http://127.0.0.1/ad/2?a=1&amp;b=2", "H5AD");
        android.webkit.WebView page = systemView(activity);
        ShadowWebView shadow = shadowOf(page);
        ProgressBar progress = activity.findViewById(R.id.id_progress);

        assertEquals("每日资讯", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_lay).getVisibility());
        assertEquals("http://127.0.0.1/ad/2?a=1&b=2", shadow.getLastLoadedUrl());

        // Calls the WebChromeClient the activity registered on the WebView directly, as the page
        // would while loading, so the bar has to follow the reported value.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, progress.getProgress());
        // Progress 100 hides the bar. A later onPageStarted for a new page must show it again, so
        // one page load is not the end of the bar.
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebViewClient().onPageStarted(page, "http://127.0.0.1/ad/3", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    /** Back (button or key) walks the page history first and leaves when none is left; close always leaves. */
    @Test
    public void backWalksHistoryThenLeaves_closeAlwaysLeaves() {
        X5WebViewActivity activity = open("http://127.0.0.1/ad/2", "H5AD");
        ShadowWebView shadow = shadowOf(systemView(activity));
        // With history reported, back must call goBack instead of finishing the activity.
        shadow.setCanGoBack(true);

        activity.findViewById(R.id.btn_back).performClick();
        // onKeyDown returns true, meaning the activity consumed the key. The button and the key
        // each call goBack once, which makes the count 2.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Once the shadow reports no history, the same back button finishes the activity.
        shadow.setCanGoBack(false);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // a reward page before its view time: each back (button or key) steps back one page
        Intent early = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("Url", "http://127.0.0.1/ad/2").putExtra("Task", "cashRed").putExtra("ViewTime", 30);
        // Built by hand rather than with open(), because this case needs a ViewTime extra and has
        // no Title.
        X5WebViewActivity reward = Robolectric.buildActivity(X5WebViewActivity.class, early).setup().get();
        ShadowWebView rewardShadow = shadowOf(systemView(reward));
        rewardShadow.setCanGoBack(true);
        reward.findViewById(R.id.btn_back).performClick();
        // The button steps back exactly one page, and the key further down adds a second step.
        assertEquals(1, rewardShadow.getGoBackInvocations());
        assertTrue(reward.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, rewardShadow.getGoBackInvocations());
        // Even with a view time set, stepping back through history leaves the activity open.
        assertFalse(reward.isFinishing());

        // another task leaves through startToHome; close ignores the history
        X5WebViewActivity other = open("http://127.0.0.1/ad/2", "cashRed");
        // History is available, yet close must finish without calling goBack, as the zero count
        // confirms.
        shadowOf(systemView(other)).setCanGoBack(true);
        other.findViewById(R.id.closeIv).performClick();
        assertTrue(other.isFinishing());
        assertEquals(0, shadowOf(systemView(other)).getGoBackInvocations());

        // a launcher page hides the header whatever isShow says
        X5WebViewActivity launcher = open("http://127.0.0.1/youhui.launcher.home", "H5AD");
        // The URL holds "youhui.launcher.home", and that alone is enough to hide the header.
        assertEquals(View.GONE, launcher.findViewById(R.id.header_lay).getVisibility());
    }

    /** openApp: the package's view of the URL, else its launcher activity, else nothing. */
    @Test
    public void openApp_fallsBackToLauncherThenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        X5WebViewActivity page = open("http://127.0.0.1/ad/2", "H5AD");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Makes the package known to the package manager. Together with the MAIN/LAUNCHER filter
        // below, it gives the package a launch intent pointing at Main.
        pm.installPackage(game);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        // installed, no activity for the URL: its launcher activity, in a new task
        X5WebViewActivity.openApp(page, "com.example.game", "game://open/level");
        // getNextStartedActivity pops the oldest recorded start. Each check therefore consumes the
        // start made by the openApp call just before it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // Checked as a bit mask, since other flags may be set alongside FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // an activity of the package takes the URL: the view intent itself
        ComponentName viewer = new ComponentName("com.example.game", "com.example.game.Viewer");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("game");
        pm.addIntentFilterForActivity(viewer, view);
        X5WebViewActivity.openApp(page, "com.example.game", "game://open/level");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("game://open/level"), started.getData());
        // The view intent is limited to the target package rather than left open to any app that
        // handles the scheme.
        assertEquals("com.example.game", started.getPackage());

        // not installed: nothing
        X5WebViewActivity.openApp(page, "com.example.missing", "missing://x");
        // null means openApp started nothing, because the earlier pops already emptied the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
