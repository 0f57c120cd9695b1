package com.solnelio.update;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.solnelio.backend.BbzBackend;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the update tests: waiting on the network while running the main looper, and the
 * update dialog shown for an activity.
 */
public final class UpdateFlow {

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    public static void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** The backend's answer handlers by path (to replace or wrap one; change it inside synchronized (backend)). */
    @SuppressWarnings("unchecked")
    public static Map<String, BbzBackend.Handler> paths(BbzBackend backend) throws Exception {
        Field handlers = BbzBackend.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        return (Map<String, BbzBackend.Handler>) handlers.get(backend);
    }

    /** The showing AppUpdateDialog of this activity, or null. */
    public static AppUpdateDialog updateDialog(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AppUpdateDialog && dialog.isShowing() && belongsTo(dialog.getContext(), activity)) {
                return (AppUpdateDialog) dialog;
            }
        }
        return null;
    }

    private static boolean belongsTo(Context context, Activity activity) {
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }
}
