package com.solnelio.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;

import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UidUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the screens: the backend with one user, the game (AppActivity) running, and
 * waiting for network answers that come back through the main looper.
 */
final class Screens {

    static BbzBackend backend;
    static BackendUser user;

    /** Backend with a user who has agreed and has the given balance; AppActivity started for him. */
    static BackendUser start(String money, boolean boundWx) throws Exception {
        backend = Backend.start();
        synchronized (backend) {
            user = backend.addUser();
            user.isNew = 0;
            user.money = new java.math.BigDecimal(money);
            user.bindWx = boundWx;
            // no update dialog over the screens once the game's splash is done
            backend.latestVersionCode = com.solnelio.jingcai.BuildConfig.VERSION_CODE;
        }
        Hawk.put("KEY_USER_AGREEMENT_PRIVACY", true);
        UidUtil.getInstance().saveUid(user.uid);
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return user;
    }

    static void stop() {
        Backend.stop(backend);
    }

    /** The game's withdraw call, then the screen it starts, with its page loaded. */
    static WithDrawActivity openWithdraw(int level) {
        AppActivity.JsShow_withdraw(level);
        final WithDrawActivity activity = startNext(WithDrawActivity.class).get();
        final TextView balance = activity.findViewById(R.id.balanceContentTv);
        waitFor("withdraw page", () -> balance.getText().length() > 0);
        return activity;
    }

    /** Builds and starts the activity the app last asked for, which must be of the given class. */
    static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The text of a view in the dialog; empty when the dialog has no such view. */
    static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
