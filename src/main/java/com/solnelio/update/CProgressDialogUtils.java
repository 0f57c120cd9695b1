/*
 * Keeps at most one static "checking for updates" dialog, tied to its owner activity. Showing for
 * another activity first cancels the old dialog. Cancelling acts only when the caller's activity
 * owns the current one.
 */
package com.solnelio.update;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 检查更新时的等待框, 同一时间只有一个
 */
public class CProgressDialogUtils {

    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A repeated call for the same activity while its dialog is showing does nothing.
        if (sProgressDialog != null && sProgressDialog.getOwnerActivity() == activity && sProgressDialog.isShowing()) {
            return;
        }
        // Passing the current owner makes cancelProgressDialog match the old dialog and drop it.
        cancelProgressDialog(sProgressDialog == null ? null : sProgressDialog.getOwnerActivity());
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setOwnerActivity(activity);
        sProgressDialog.setMessage("正在检查更新...");
        // Back cannot dismiss it, so only cancelProgressDialog closes it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /**
     * 只关闭属于这个 activity 的等待框
     */
    public static void cancelProgressDialog(Activity activity) {
        if (sProgressDialog != null && sProgressDialog.getOwnerActivity() == activity) {
            // A finishing activity skips cancel(), but the reference is still cleared below.
            if (sProgressDialog.isShowing() && !activity.isFinishing()) {
                sProgressDialog.cancel();
            }
            sProgressDialog = null;
        }
    }
}
