/*
 * Drives AppUpdatePresenter end to end against the in-process backend: the version check, the
 * update dialog, the APK download with its progress bar, and the install Intent. Robolectric keeps
 * the main looper paused, so each test sends its request and then pumps the looper through
 * UpdateFlow.waitFor until the expected dialog, toast or listener answer shows up. The tests
 * change the backend's latest version and reply handlers, and also the presenter's static APK name
 * and MD5, which setUp clears.
 */
package com.solnelio.update;

import static com.solnelio.update.UpdateFlow.paths;
import static com.solnelio.update.UpdateFlow.updateDialog;
import static com.solnelio.update.UpdateFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnelio.backend.BbzBackend;
import com.solnelio.jingcai.BuildConfig;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;
import com.solnelio.utils.XDownloadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * App update: AppUpdatePresenter against the backend replacement, through the update
 * library's replacement and OkGoUpdateHttpUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePresenterTest {
    private BbzBackend backend;
    /**
     * Kept so that tearDown can destroy the activity and its dialogs before the next test.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started first, so the host properties point at the backend before any request is made.
        backend = Backend.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // These static fields outlive a test, and clearing them keeps one test's APK name and
        // checksum from carrying into the next.
        AppUpdatePresenter.mNewApkName = null;
        AppUpdatePresenter.mNewApkMd5 = "";
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Stops the server and clears the host properties once the activity is gone.
        Backend.stop(backend);
    }

    @Test
    public void newerVersion_showsDialog_downloadsWithProgress_andHandsApkToInstall() throws Exception {
        // The backend's default latest version is newer than the app, so the presenter shows its
        // dialog instead of a toast.
        new AppUpdatePresenter(activity).fetchUpdateApp();
        waitFor("update dialog", () -> updateDialog(activity) != null);
        AppUpdateDialog dialog = updateDialog(activity);
        // The title carries the backend's version name after a fixed prefix, and the description
        // shows the log as plain text with no '<' in it.
        assertEquals("发现新版本 V" + backend.latestVersionName, text(dialog, R.id.dialog_title));
        assertEquals(backend.updateLog, text(dialog, R.id.dialog_description));
        assertFalse(text(dialog, R.id.dialog_description).contains("<"));
        // The close button is visible, so this update is not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());

        // The click starts the download, and the dialog stays open with its progress bar until the
        // file is complete.
        dialog.findViewById(R.id.dialog_update).performClick();
        ProgressBar bar = dialog.getProgressBar();
        // Run the posted progress one task at a time to see the bar move.
        List<Integer> progress = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 4000 rounds. When the looper has no task, the loop sleeps 5 ms for the download
        // threads. Otherwise it runs exactly one posted task and records the bar's value if it
        // changed, so each distinct step is kept.
        for (int i = 0; i < 4000 && dialog.isShowing(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                // progress.get gives an Integer, which != unboxes against getProgress's int, so
                // the values are compared, not references.
                if (progress.isEmpty() || progress.get(progress.size() - 1) != bar.getProgress()) {
                    progress.add(bar.getProgress());
                }
            }
        }
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // More than ten distinct values ending at 100 show that the bar moved along the way and
        // was not just set at the end.
        assertTrue("progress steps " + progress, progress.size() > 10);
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // The APK lies in a folder named after the version, and the MD5 the presenter recorded
        // must match the file's own digest.
        File apk = new File(XDownloadUtil.getUpdateApkParentFile(activity), AppUpdatePresenter.mNewApkName);
        assertEquals(backend.latestVersionName, apk.getParentFile().getName());
        assertEquals(AppUpdatePresenter.mNewApkMd5, md5(apk));
        assertTrue(XDownloadUtil.isUpdateApkExist());

        // The install Intent carries a content URI from the app's file provider, with read
        // permission granted, rather than a file path.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", uri.getAuthority());
        assertEquals(apk.getName(), uri.getLastPathSegment());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The same version offered again: the APK already there goes to the installer at once.
        new AppUpdatePresenter(activity).fetchUpdateApp();
        // When the same version is offered a second time, the click sends the APK already on disk
        // straight to the installer with the same URI, without downloading again.
        waitFor("update dialog again", () -> updateDialog(activity) != null);
        updateDialog(activity).findViewById(R.id.dialog_update).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(uri, again.getData());
    }

    @Test
    public void latestVersion_noNewApp_toasts() throws Exception {
        // Setting the latest version code equal to the app's own makes the answer say that nothing
        // is newer.
        backend.latestVersionCode = BuildConfig.VERSION_CODE;
        AppUpdatePresenter presenter = new AppUpdatePresenter(activity);
        presenter.setShowProgress(true);
        presenter.fetchUpdateApp();
        // With setShowProgress(true), a ProgressDialog shows at once, before any answer arrives,
        // and it must be gone by the time the toast appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("toast", () -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertNull(updateDialog(activity));
    }

    @Test
    public void checkUpdate_tellsListener() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        AppUpdatePresenter presenter = new AppUpdatePresenter(activity);
        presenter.setAppUpdateListener(answers::add);
        // checkUpdate only tells the listener, true when a newer version exists and false
        // otherwise, and shows no dialog.
        presenter.checkUpdate();
        waitFor("first answer", () -> answers.size() == 1);
        // Changed between the two calls, so the second answer is false.
        backend.latestVersionCode = BuildConfig.VERSION_CODE;
        presenter.checkUpdate();
        waitFor("second answer", () -> answers.size() == 2);
        assertEquals(true, answers.get(0));
        assertEquals(false, answers.get(1));
        assertNull(updateDialog(activity));
    }

    /** fetchUpdateApp reads the answer's "result", checkUpdate its "data"; is_force "1" forces. */
    @Test
    public void parseJson_readsItsOwnAnswerShape_andForceFlag() throws Exception {
        // One update entry, forced with is_force "1", and its link points at the backend.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("versionname", "9.9.9");
        info.put("message", "日志");
        info.put("is_force", "1");
        info.put("link", backend.baseUrl() + "download/x.apk");
        for (String shape : new String[]{"data", "result"}) {
            // The handler map is changed under the backend's lock, as UpdateFlow.paths requires.
            synchronized (backend) {
                paths(backend).put("Index/update", p -> {
                    // Each pass puts the same entry under one key, data first and then result.
                    BbzBackend.Reply reply = new BbzBackend.Reply(BbzBackend.CODE_OK, "发现新版本");
                    reply.fields.put(shape, info);
                    return reply;
                });
            }
            List<Boolean> answers = new ArrayList<>();
            AppUpdatePresenter checker = new AppUpdatePresenter(activity);
            checker.setAppUpdateListener(answers::add);
            checker.checkUpdate();
            waitFor("check answer", () -> answers.size() == 1);
            // The shape name is the failure message, and the answer is true only under data.
            assertEquals(shape, shape.equals("data"), answers.get(0));

            // Cleared so that a toast from the earlier pass cannot satisfy the wait below.
            ShadowToast.reset();
            AppUpdatePresenter fetcher = new AppUpdatePresenter(activity);
            fetcher.setShowProgress(true);
            fetcher.fetchUpdateApp();
            // Under data, fetchUpdateApp finds no update and toasts. Under result, it shows the
            // dialog, marks the update as forced and hides the close button.
            if (shape.equals("data")) {
                waitFor("toast", () -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(updateDialog(activity));
                assertFalse(fetcher.isForceUpdate);
            } else {
                waitFor("update dialog", () -> updateDialog(activity) != null);
                assertEquals("发现新版本 V9.9.9", text(updateDialog(activity), R.id.dialog_title));
                assertTrue(fetcher.isForceUpdate);
                assertEquals(View.GONE, updateDialog(activity).findViewById(R.id.dialog_close).getVisibility());
            }
        }
    }

    /**
     * Reads a TextView's text in the dialog by id, so the cast fails if the id is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Hashes the file in 8 KB reads and writes each byte as two lowercase hex digits, which is the
     * form compared with mNewApkMd5. The b & 0xff keeps negative bytes from sign-extending, so -1
     * becomes ff.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at end of file. Stopping at 0 as well is harmless here, because the
            // buffer is never empty.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
