/*
 * Runs AppActivity against the in-process BbzBackend through the new-user path. A first start
 * registers a uid, and the splash closes at its timeout. NewUserDialog then shows the backend's
 * red-packet amount, and tips_btn leads to the payment, which closes the dialog before the update
 * dialog appears. The newUserRedPacket handler is wrapped with a counter so the payment can be
 * shown to happen once. Backend state is read inside synchronized(backend) because its handlers
 * run off the test thread.
 */
package com.solnelio.dialog;

import static com.solnelio.update.UpdateFlow.paths;
import static com.solnelio.update.UpdateFlow.updateDialog;
import static com.solnelio.update.UpdateFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.orhanobut.hawk.Hawk;
import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.jingcai.R;
import com.solnelio.model.AppConfigModel;
import com.solnelio.network.Backend;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UidUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * New-user red packet: AppActivity's start for a new user shows NewUserDialog; the reward
 * video pays the red packet once, closes the dialog and the update check follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserDialogTest {
    private BbzBackend backend;
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Resets the static config so a bean left by an earlier test in the same process does not
        // reach AppActivity.
        AppConfigModel.mAppConfigBean = new AppConfigBean();
    }

    @After
    public void tearDown() {
        // Destroys the activity before the backend goes away, and clears Glide's singleton so the
        // next test builds a fresh one.
        controller.destroy();
        Backend.stop(backend);
        Glide.tearDown();
    }

    @Test
    public void newUser_redPacketByRewardVideo_thenUpdateCheck() throws Exception {
        Map<String, BbzBackend.Handler> paths = paths(backend);
        BbzBackend.Handler pay = paths.get("Users/newUserRedPacket");
        AtomicInteger payCalls = new AtomicInteger();
        // The handler map is replaced under the backend's lock, the same lock taken for every
        // other read of backend state in this test.
        synchronized (backend) {
            // The wrapper counts each call, then delegates to the original handler, so the payment
            // logic itself is unchanged.
            paths.put("Users/newUserRedPacket", p -> {
                payCalls.incrementAndGet();
                return pay.handle(p);
            });
        }

        // Stores the agreement flag before the activity starts, so startup goes past the agreement
        // step.
        Hawk.put("KEY_USER_AGREEMENT_PRIVACY", true);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // A non-empty stored uid shows that the config answer arrived and the user was registered.
        waitFor("config", () -> !UidUtil.getInstance().readUid().isEmpty());
        // No splash permission here: the splash closes at its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof NewUserDialog);
        NewUserDialog dialog = (NewUserDialog) shown;
        assertTrue(dialog.isShowing());
        // The coin text must end with the backend's hongbaoMoney followed by "元".
        assertTrue(((TextView) dialog.findViewById(R.id.coin_tv)).getText().toString().endsWith(backend.hongbaoMoney + "元"));
        assertEquals(1, ((ListView) dialog.findViewById(R.id.my_list)).getAdapter().getCount());
        ImageView gif = dialog.findViewById(R.id.gif_bg_anim);
        // Glide decodes the marquee GIF asynchronously, so the test polls until the drawable is a
        // GifDrawable.
        waitFor("marquee gif", () -> gif.getDrawable() instanceof GifDrawable);

        dialog.findViewById(R.id.tips_btn).performClick();
        BackendUser user = Backend.user(backend, UidUtil.getInstance().readUid());
        waitFor("red packet", () -> {
            synchronized (backend) {
                return user.redPacketPaid;
            }
        });
        // The dialog must already be closed once the payment is recorded.
        assertFalse(dialog.isShowing());

        // Moves the main looper 3 s forward so the delayed update check gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor("update dialog", () -> updateDialog(activity) != null);
        // Exactly one payment call over the whole flow, including the update step.
        assertEquals(1, payCalls.get());
        synchronized (backend) {
            // compareTo is used because BigDecimal.equals also compares scale, so "2.5" and "2.50"
            // would not be equal.
            assertEquals(0, new BigDecimal(backend.hongbaoMoney).compareTo(user.money));
        }
    }
}
