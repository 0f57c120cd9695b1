/*
 * Drives AppActivity under Robolectric against a local backend that is started before each test
 * and stopped after it. GameAds.reset first clears the ad helpers' static fields, the bridge's
 * script log and the config, because these statics outlive a single Robolectric test in the same
 * JVM. The tests follow the first run from the agreement dialog to user registration, the end of
 * the splash, the new-user red packet and the withdraw intent. They also cover a start with the
 * agreement flag already stored in Hawk, the cancel button, and the two links in the dialog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.ViewGroup;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solnelio.activity.WithDrawActivity;
import com.solnelio.activity.X5WebViewActivity;
import com.solnelio.backend.BbzBackend;
import com.solnelio.dialog.NewUserDialog;
import com.solnelio.dialog.UserAgreementDialog;
import com.solnelio.jingcai.R;
import com.solnelio.model.AppConfigModel;
import com.solnelio.network.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the user agreement: AppActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The running backend for the current test; the red-packet check compares the dialog's text
     * against its hongbaoMoney.
     */
    private BbzBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Static state is cleared before the backend starts, so the config and ad helpers never
        // hold leftovers from an earlier test.
        GameAds.reset();
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Runs even when a test fails, so each backend started in startBackend is stopped.
        Backend.stop(backend);
    }

    /**
     * Polls at most 1000 times, each time draining the main looper and then sleeping 10 ms of real
     * time (about 10 s at worst). The sleep lets work on other threads, such as backend replies,
     * post results that the next idle runs.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop can also end by running out of rounds, so the condition is checked once more
        // here and fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void firstRun_agreementThenConfigSplashAndNewUserRedPacket() throws Exception {
        // The count is stored before setup, so the assertion that follows shows that the start
        // reads it into MyApplication.adPlayTimes.
        Hawk.put("KEY_AD_PLAY_TIMES", 4);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(4, MyApplication.adPlayTimes);
        assertNull("no window title bar", activity.getActionBar());
        // No other dialog exists yet at this point, so the latest dialog must be the agreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserAgreementDialog && agreement.isShowing());
        // Both banner containers are attached to a parent during the start, before the user has
        // agreed.
        assertNotNull(BannerTest.mExpressContainer.getParent());
        assertNotNull(BannerCSJ.mExpressContainer.getParent());

        agreement.findViewById(R.id.btn_agree).performClick();
        assertFalse(agreement.isShowing());
        // The default of false means this passes only when the agree click actually stored true.
        assertTrue(Hawk.get("KEY_USER_AGREEMENT_PRIVACY", false));

        // The backend registers the new user; his id is kept, and the splash starts.
        idleUntil(() -> !UidUtil.getInstance().readUid().isEmpty());
        // The stored uid must equal the uid in the config bean that the backend's reply filled in.
        assertEquals(AppConfigModel.mAppConfigBean.getUserData().getUid(), UidUtil.getInstance().readUid());

        // The first run's TT splash counts down, then closes through the splash listener and goes.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This is the child count of the content view while the splash view is attached.
        int withSplash = content.getChildCount();
        // This advances the looper clock by 6 s without waiting in real time, long enough for the
        // splash countdown to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // One child fewer means the splash view was removed from the content view.
        assertEquals(withSplash - 1, content.getChildCount());
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertTrue(redPacket instanceof NewUserDialog && redPacket.isShowing());
        TextView coin = redPacket.findViewById(R.id.coin_tv);
        // The amount shown comes from the backend, so it must contain the value the backend was
        // set up with.
        assertTrue(coin.getText().toString().contains(backend.hongbaoMoney));
        // A second close (SDK timeout and the presenter's own at once) changes nothing.
        activity.onClose();
        // The same dialog is still the latest one, which shows the second close created no new
        // dialog.
        assertSame(redPacket, ShadowDialog.getLatestDialog());

        // The game opens the withdraw screen with its level.
        AppActivity.JsShow_withdraw(12);
        // JsShow_withdraw is static, yet the intent is recorded on this activity's shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 would make this fail if the level extra were missing.
        assertEquals(12, next.getIntExtra("level", 0));
    }

    @Test
    public void agreedBefore_noAgreementDialog() {
        Hawk.put("KEY_USER_AGREEMENT_PRIVACY", true);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Null means that no dialog at all was created during this start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreement_cancelToastsAndStays_linksOpenConfiguredOrBuiltInPages() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Cancel leaves the dialog showing, shows a toast and does not store the agreement flag.
        agreement.findViewById(R.id.btn_cancel).performClick();
        assertTrue(agreement.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请您同意授权"));
        assertFalse(Hawk.get("KEY_USER_AGREEMENT_PRIVACY", false));

        TextView content = agreement.findViewById(R.id.usergremment_content_3);
        // The spans come back in text order: index 0 is the terms link and index 1 is the privacy
        // link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The URL is set after the dialog is built, so this checks that the link reads the config
        // when it is clicked.
        AppConfigModel.mAppConfigBean.setProtocolUrl("http://127.0.0.1/terms.html");
        links[0].onClick(content);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1/terms.html", terms.getStringExtra("Url"));
        assertEquals("服务条款", terms.getStringExtra("Title"));

        links[1].onClick(content);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // No privacy URL was configured, so this is the page built into the app.
        assertEquals("https://agreement.example/yinsi.html", privacy.getStringExtra("Url"));
        assertEquals("隐私协议", privacy.getStringExtra("Title"));
    }
}
