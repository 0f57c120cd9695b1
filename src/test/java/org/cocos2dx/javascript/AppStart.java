/*
 * Runs the whole app step by step against a backend on BbzBackend.DEFAULT_PORT, printing what each
 * screen shows and saving a PNG of it. It starts AppActivity, agrees to the agreement if one is
 * showing, waits for a permission request and grants it, then moves the looper clock through the
 * splash. It then starts a second AppActivity to show a later start. The show helper drains the
 * looper, collects the visible texts from the window and from a showing dialog that belongs to the
 * activity, and draws both into one bitmap.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnelio.backend.BbzBackend;
import com.solnelio.jingcai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the backend replacement on its configured port, then the app
 * (MyApplication + AppActivity) under Robolectric. Prints what the screen shows and writes PNGs of
 * it under target/. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend is stopped in the finally block even if a step throws.
        BbzBackend backend = BbzBackend.start(BbzBackend.DEFAULT_PORT);
        try {
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            show("first run", activity, "start-first-run.png");

            Dialog agreement = ShadowDialog.getLatestDialog();
            // This guards against the case where no agreement dialog is showing.
            if (agreement != null && agreement.isShowing()) {
                agreement.findViewById(R.id.btn_agree).performClick();
            }
            // The splash asks for its permissions: the user allows them.
            ShadowActivity.PermissionsRequest request = null;
            // Polls for at most 500 rounds of idle plus 10 ms of sleep (about 5 s); if nothing
            // asks for permissions, request stays null and that step is skipped.
            for (int i = 0; i < 500 && request == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                request = shadowOf(activity).getLastRequestedPermission();
            }
            if (request != null) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is filled with zeros, and 0 is
                // PackageManager.PERMISSION_GRANTED, so every permission is reported as granted.
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("== permissions allowed: " + Arrays.toString(request.requestedPermissions));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            show("splash ad", activity, "start-splash.png");
            // 300 steps of 100 ms advance the looper clock by 30 s, and each step's 10 ms real
            // sleep gives backend threads time to reply.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            show("agreed, after the splash", activity, "start-agreed.png");

            // This second start runs in the same process after the first one, so it shows the
            // state that the first run left behind.
            Activity again = Robolectric.buildActivity(AppActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("next start", again, "start-next.png");
        } finally {
            backend.stop();
        }
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        // Runs pending main-looper work first, so the texts and the drawing reflect the latest
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is included only if it is showing and its context leads back to this activity.
        // Without this check, a dialog from the first activity would be printed and drawn on the
        // screen of the next start.
        View dialogView = dialog != null && dialog.isShowing() && ownedBy(dialog, activity)
                ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            texts.add("[dialog " + dialog.getClass().getSimpleName() + "]");
            collect(dialogView, texts);
        }
        System.out.println("== " + title + ": " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // The bitmap has the decor view's size; with the class's native graphics mode, drawing
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            // A black fill at alpha 0x80 dims the screen by about half, then the dialog is
            // centred. For example, a 1080 px wide screen and a 900 px wide dialog give an x
            // offset of 90.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory, and mkdirs creates target/ if it is
        // missing.
        File out = new File("target", png);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  -> " + out.getPath());
    }

    /**
     * Unwraps base contexts until it reaches the activity or a context that is not a
     * ContextWrapper. Activity is itself a ContextWrapper, so the loop stops on the identity check
     * and does not go past the activity.
     */
    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /**
     * Walks the views depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, and only non-empty texts are recorded.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
