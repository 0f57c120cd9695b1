/*
 * Calls each ad entry point the game uses and checks what comes back to it: the reward videos on
 * Test, the two banner classes, the interstitial, SimpleRewardVideoPresenter and two helpers.
 * Every test starts from GameAds.reset() and a freshly set-up AppActivity. Each call is followed
 * by idle(), because the ad loads, renders and callbacks are posted to the main looper and run
 * only then. A rewarded play is judged by the scripts collected in GameAds.scripts() and by the
 * play count in MyApplication.adPlayTimes and in Hawk. Banners and the interstitial are judged by
 * the views and dialog left on screen.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameAds.idle;
import static org.cocos2dx.javascript.GameAds.list;
import static org.cocos2dx.javascript.GameAds.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.orhanobut.hawk.Hawk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.listener.AdShowListener;
import com.solnelio.model.AppConfigModel;
import com.solnelio.presenter.SimpleRewardVideoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's ad calls, each made as the game makes it, with AppActivity running.
 * The user agreement is not accepted, so the activity waits on its dialog and starts no splash.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    /**
     * The exact script a rewarded play must deliver. assertOneReward compares the whole script
     * list to a list holding only this, so a second reward or any other script fails it.
     */
    private static final String REWARD = "cc.Advertisement(\"true\");";
    private AppActivity activity;

    @Before
    public void startGame() throws Exception {
        // The reset runs before the activity is built. The static fields these tests change, such
        // as adPlayTimes and the config bean, outlive a single test, and start-up must not read
        // what an earlier test left in them.
        GameAds.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs what start-up posted. freeProp relies on the KS video that start-up preloads having
        // arrived by now.
        idle();
    }

    /** The game got one reward, and one more play is counted and saved. */
    private void assertOneReward(int playsBefore) throws Exception {
        assertEquals(list(REWARD), GameAds.scripts());
        assertEquals(playsBefore + 1, MyApplication.adPlayTimes);
        // The default of -1 makes a missing Hawk key fail rather than pass as 0.
        assertEquals(playsBefore + 1, (int) Hawk.get("KEY_AD_PLAY_TIMES", -1));
    }

    /** The video source that played: TT and KS log their plays, GDT keeps its presenter. */
    private String playedSource(Object gdtPresenterBefore) throws Exception {
        // TT counts as played on any log under this tag, but KS only on its play-start message,
        // since other KS_reward logs can exist without a play.
        if (!ShadowLog.getLogsForTag("穿山甲广告播放").isEmpty()) {
            return "TT";
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KS_reward")) {
            if (item.msg.equals("激励视频广告播放开始")) {
                return "KS";
            }
        }
        // A GDT presenter may survive from an earlier loop case. Only a presenter object different
        // from the one read before the call counts as a new GDT play; otherwise the result is
        // "none", and that text shows in the failure message.
        Object presenter = GameAds.staticField(Test.class, "mRewardVideoGDKPresenter");
        return presenter != null && presenter != gdtPresenterBefore ? "GDT" : "none";
    }

    @org.junit.Test
    public void finishGame_picksVideoByAdPlayRule_andRewardsOnce() throws Exception {
        // A worked reading of the cases. A play count in 0–2 falls under the rule ending in 2 and
        // expects TT. A count in 3–5 falls under the rule ending in 1 and expects KS. A count in
        // 6–8 falls under the rule ending in 3 and expects GDT. 9 lies outside every range and
        // expects TT.
        AppConfigModel.mAppConfigBean.setAdPlayRule(list(rule(0, 2, 2), rule(3, 5, 1), rule(6, 8, 3)));
        Object[][] cases = {{1, "TT"}, {4, "KS"}, {7, "GDT"}, {9, "TT"}};
        for (Object[] c : cases) {
            int plays = (Integer) c[0];
            // Each case sets the count itself, so the expected count after the call is simply
            // plays + 1, whatever earlier cases did.
            MyApplication.adPlayTimes = plays;
            // The cases share one activity, so scripts and logs are cleared and the GDT presenter
            // is read again before each call. Without this, an earlier case's reward or log would
            // be counted.
            GameAds.scripts().clear();
            ShadowLog.clear();
            Object gdtBefore = GameAds.staticField(Test.class, "mRewardVideoGDKPresenter");

            Test.JsShow_finishGame();
            idle();

            // The "plays N" message names the case that failed.
            assertEquals("plays " + plays, c[1], playedSource(gdtBefore));
            assertOneReward(plays);
        }
    }

    @org.junit.Test
    public void freeProp_playsPreloadedKsVideo_rewardsAndLoadsTheNext() throws Exception {
        // Loaded during start-up, before the test begins.
        KsRewardVideoAd preloaded = Test.mRewardVideoAd;
        assertNotNull(preloaded);

        Test.JsShow_freeProp();
        idle();

        assertOneReward(0);
        // After the reward, a new KS request has been made and has already replaced the played ad
        // with a different object.
        assertTrue(Test.finish_requestKS);
        assertNotSame(preloaded, Test.mRewardVideoAd);
    }

    @org.junit.Test
    public void loadRwfThenShowAds_playsCachedTtVideo() throws Exception {
        // loadRWF must finish loading (loadFinish) before showAds can play the cached video.
        Test.loadRWF(activity);
        idle();
        assertTrue(Test.loadFinish);

        Test.showAds(activity, Test.videoId);
        idle();

        assertOneReward(0);
    }

    @org.junit.Test
    public void finishGame_showsTheTtVideoLoadRwfPreloaded() throws Exception {
        // No play rule is set here, so finishGame runs on the configuration start-up left. Only
        // the single reward is checked, not which source played.
        Test.loadRWF(activity);
        idle();

        Test.JsShow_finishGame();
        idle();

        assertOneReward(0);
    }

    @org.junit.Test
    public void freeProp_withExpiredKsVideo_loadsAnotherForTheNextCall() throws Exception {
        // 31 minutes pass on the looper clock, which ages the KS video preloaded at start-up.
        GameAds.idleFor(31 * 60 * 1000);
        Test.JsShow_freeProp();
        idle();
        // The first call after that delivers no reward script.
        assertEquals(list(), GameAds.scripts());

        // The second call gets a reward, so the first call must have loaded a replacement.
        Test.JsShow_freeProp();
        idle();
        assertOneReward(0);
    }

    @org.junit.Test
    public void bannerTest_showRendersCentredOverMask_closeHidesAndPreloads() {
        BannerTest.showBanner();
        idle();
        View shown = BannerTest.mTTAd.getExpressAdView();
        assertSame(BannerTest.mExpressContainer, shown.getParent());
        // The ad sits inside the container with equal space on both sides. For example, a 1080 px
        // container with a 900 px ad gives left = 90, since 90 * 2 + 900 = 1080; the delta of 1
        // allows for rounding.
        assertTrue(shown.getLeft() > 0);
        assertEquals(BannerTest.mExpressContainer.getWidth(), shown.getLeft() * 2 + shown.getWidth(), 1);
        assertEquals(View.VISIBLE, BannerTest.mExpressContainer.getVisibility());
        // mEC_bg is the mask behind the banner and is shown together with it.
        assertEquals(View.VISIBLE, BannerTest.mEC_bg.getVisibility());

        BannerTest.closeBanner();
        idle();
        // Closing hides with INVISIBLE, not GONE, so the container keeps its size for the next
        // show.
        assertEquals(View.INVISIBLE, BannerTest.mExpressContainer.getVisibility());
        assertEquals(View.INVISIBLE, BannerTest.mEC_bg.getVisibility());
        // After closing there is still exactly one child, and it is a new ad view. The next banner
        // is loaded into the hidden container.
        assertEquals(1, BannerTest.mExpressContainer.getChildCount());
        assertNotSame(shown, BannerTest.mExpressContainer.getChildAt(0));

        // Showing again only has to reveal the banner already waiting there.
        BannerTest.showBanner();
        idle();
        assertEquals(View.VISIBLE, BannerTest.mExpressContainer.getVisibility());
    }

    @org.junit.Test
    public void bannerTest_showWhilePreloading_showsThePreloadedAd() {
        // The show is requested before the looper has run the pending load. It must reuse that
        // load rather than start a second one.
        BannerTest.loadBanner();
        BannerTest.showBanner();
        idle();

        assertSame(BannerTest.mExpressContainer, BannerTest.mTTAd.getExpressAdView().getParent());
        assertEquals(View.VISIBLE, BannerTest.mExpressContainer.getVisibility());
        assertEquals(View.VISIBLE, BannerTest.mEC_bg.getVisibility());
    }

    @org.junit.Test
    public void bannerCsj_firstShowShows_closeHidesAndReloads_showReveals() {
        BannerCSJ.showBanner();
        idle();
        TTNativeExpressAd first = BannerCSJ.mTTAd;
        assertSame(BannerCSJ.mExpressContainer, first.getExpressAdView().getParent());
        // isShown is true only if the view and all its ancestors are visible and attached, so this
        // checks that the ad is really on screen.
        assertTrue(first.getExpressAdView().isShown());

        BannerCSJ.closeBanner();
        idle();
        // Unlike BannerTest, this banner is closed with GONE.
        assertEquals(View.GONE, BannerCSJ.mExpressContainer.getVisibility());
        // Closing replaces the ad. The old view is detached, and the new ad is already placed in
        // the hidden container, ready to show.
        assertNotSame(first, BannerCSJ.mTTAd);
        assertNull(first.getExpressAdView().getParent());
        assertSame(BannerCSJ.mExpressContainer, BannerCSJ.mTTAd.getExpressAdView().getParent());

        BannerCSJ.showBanner();
        idle();
        assertEquals(View.VISIBLE, BannerCSJ.mExpressContainer.getVisibility());
    }

    @org.junit.Test
    public void bannerCsj_showTwiceBeforeTheAdArrives_holdsOneBanner() {
        // Both calls are made before the first ad arrives. The check is that the container still
        // ends up with exactly one banner, the current mTTAd's view.
        BannerCSJ.showBanner();
        BannerCSJ.showBanner();
        idle();

        assertEquals(1, BannerCSJ.mExpressContainer.getChildCount());
        assertSame(BannerCSJ.mTTAd.getExpressAdView(), BannerCSJ.mExpressContainer.getChildAt(0));
    }

    @org.junit.Test
    public void insertOut_showsInterstitialOnceRendered() throws Exception {
        InsertTest.insertOut();
        idle();

        // mTTAd is not public, so it is read through GameAds.staticField.
        TTNativeExpressAd ad = (TTNativeExpressAd) GameAds.staticField(InsertTest.class, "mTTAd");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad view's root is the latest dialog's decor view, so the ad is shown inside that
        // dialog.
        assertSame(dialog.getWindow().getDecorView(), ad.getExpressAdView().getRootView());
    }

    @org.junit.Test
    public void simpleRewardVideo_reportsEachStep_countsThePlay_loadErrorIsOnFail() {
        final List<String> events = new ArrayList<>();
        // Records every callback in order as text, so one list compare checks both the steps and
        // their order.
        AdShowListener listener = new AdShowListener() {
            @Override
            public void onSuccess(int type) {
                events.add("success " + type);
            }

            @Override
            public void onFail(String msg) {
                events.add("fail " + msg);
            }
        };
        new SimpleRewardVideoPresenter(activity, 10, listener).showRewardVideo(AdCodeIdUtils.getTTGameRewardVideoCodeId());
        idle();
        // A successful play reports type 0, then 2, then 1, in that order.
        assertEquals(list("success 0", "success 2", "success 1"), events);
        assertEquals(1, MyApplication.adPlayTimes);
        assertEquals(1, (int) Hawk.get("KEY_AD_PLAY_TIMES", -1));

        events.clear();
        // An empty code id is answered by TTAdNative with error 40004 and this message. The
        // presenter must pass the message to onFail, and no success event may come.
        new SimpleRewardVideoPresenter(activity, 10, listener).showRewardVideo("");
        idle();
        assertEquals(list("fail 广告位不能为空"), events);
    }

    @org.junit.Test
    public void gameHelpers_channelAndOaid() throws Exception {
        // The channel is read from the manifest meta-data, so the expected value follows whatever
        // the build puts there.
        ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals(app.metaData.getString("UMENG_CHANNEL"), CallJsTest.call_event("channel"));
        // Before an OAID is set, getOaid returns this failure text. Once MyApplication.OAID holds
        // a value, it is returned as it stands.
        assertEquals("获取失败，ErrorCode: 0", DevicesUtil.getOaid());
        MyApplication.OAID = "oaid-1";
        assertEquals("oaid-1", DevicesUtil.getOaid());
        // OAID is static, so it is put back so that later tests do not see "oaid-1".
        MyApplication.OAID = "";
    }
}
