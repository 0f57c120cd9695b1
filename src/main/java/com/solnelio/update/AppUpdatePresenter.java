/*
 * Asks a remote endpoint whether a newer app build exists, then either prompts the user or only
 * reports the answer. fetchUpdateApp and checkUpdate both send the same POST with the uid, the
 * current version code and a product id through UpdateAppManager, and parse the reply into an
 * UpdateAppBean. fetchUpdateApp reads the payload from "result" and drives AppUpdateDialog through
 * download and install. checkUpdate reads "data" and only tells the AppUpdateListener whether an
 * update exists. Both parsers write the shared isForceUpdate flag and the static apk name and md5.
 * The host activity should forward onPause and onResume so a forced prompt comes back when the
 * activity returns.
 */
package com.solnelio.update;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solnelio.consdef.HostConfig;
import com.solnelio.listener.AppUpdateListener;
import com.solnelio.log.LogUtil;
import com.solnelio.utils.ToolUtil;
import com.solnelio.utils.XDownloadUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.UidUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdatePresenter {

    private final String TAG = "AppUpdatePresenter";
    private Activity mActivity;
    /**
     * Holds the single prompt created by fetchUpdateApp. It is set to null on cancel and after a
     * finished download, but onPause keeps it so onResume can show it again.
     */
    private AppUpdateDialog mUpdateDialog;

    /**
     * Either parser sets this from the "is_force" field, and it is read when the dialog is built
     * and in onResume. Any value other than "0" or "1" keeps the previous setting, which starts as
     * false.
     */
    public boolean isForceUpdate;
    private AppUpdateListener mAppUpdateListener;

    /**
     * Absolute path of the download directory, or an empty string when XDownloadUtil returns no
     * directory. It is both the library's target path and the base for installing an apk that is
     * already on disk.
     */
    private String mUpdateApkPath;

    // 新包的信息
    private boolean isShowProgress;
    /**
     * Relative name of the new apk: the version name, then the platform separator, then the file
     * name taken from the download link. It is joined to mUpdateApkPath when installing, and being
     * static it is shared by both check flows and every presenter instance.
     */
    public static String mNewApkName;
    /**
     * md5 of the new package from the last reply with code 200, static and shared in the same way
     * as mNewApkName.
     */
    public static String mNewApkMd5 = "";

    /**
     * The activity supplies the dialog context, the toasts, the download directory and the version
     * code. Its state is checked only through isActivityFinish and the forwarded onPause and
     * onResume.
     */
    public AppUpdatePresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 弹框显示版本更新
     */
    public void fetchUpdateApp() {

        // Stops early for a missing, finishing or destroyed activity, because this flow later
        // attaches dialogs and toasts to it.
        if (isActivityFinish()) {
            return;
        }

        File updateApkParentFile = XDownloadUtil.getUpdateApkParentFile(mActivity);
        // Reset on every call, so when no directory is available the path is empty instead of the
        // one left by an earlier check.
        mUpdateApkPath = "";
        if (updateApkParentFile != null) {
            mUpdateApkPath = updateApkParentFile.getAbsolutePath();
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", UidUtil.getInstance().readUid());
        // The version code is sent as a decimal string, so a version code of 42 becomes "42".
        params.put("version", "" + ToolUtil.getVersionCode(mActivity));
        params.put("chanpin_id", "10002");

        LogUtil.i("AppUpdatePresenter", "mUpdateApkPath = " + mUpdateApkPath);
        // A new manager is built for each call. The update flag set in parseJson, which the
        // library's comment marks as required, goes into the bean that the manager works from.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(mActivity)
                //更新地址
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(HostConfig.getBbzHost() + "Index/update")
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Exceptions the library raises are only printed; this handler shows
                        // nothing to the user.
                        e.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(params)
                .setTargetPath(mUpdateApkPath)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        LogUtil.i("AppUpdatePresenter", "App update json = " + json);
                        UpdateAppBean updateAppBean = new UpdateAppBean();

                        // With these defaults, a reply whose code is not 200 gives a bean marked
                        // "No" with every other field empty.
                        String update = "No";
                        String newVersion = "";
                        String apkFileUrl = "";
                        String updateLog = "";
                        String newMd5 = "";
                        String fileSize = "";

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            // For example, the reply
                            // {"code":200,"result":{"versionname":"2.1.0","is_force":"1"}} gives
                            // update "Yes", version "2.1.0" and isForceUpdate true.
                            if (code == 200) {

                                // getJSONObject throws when "result" is missing or is not an
                                // object. The catch below then returns the bean with none of its
                                // setters applied.
                                JSONObject result = jsonObject.getJSONObject("result");
                                if (null != result) {
                                    // 版本号
                                    newVersion = result.optString("versionname");
                                    // 更新日志
                                    updateLog = result.optString("message");
                                    // 是否强制更新
                                    String force = result.optString("is_force");
                                    // Only an exact "0" or "1" changes the flag. A missing field
                                    // gives "" from optString and keeps whatever an earlier reply
                                    // set.
                                    if ("0".equals(force)) {
                                        isForceUpdate = false;
                                    } else if ("1".equals(force)) {
                                        isForceUpdate = true;
                                    }

                                    // 文件大小
                                    fileSize = result.optString("fileSize");
                                    // 下载地址
                                    apkFileUrl = result.optString("link");
                                    // md5
                                    newMd5 = result.optString("md5");
                                    mNewApkMd5 = newMd5;
                                    // For example, version "2.1.0" and a link whose file name is
                                    // "app.apk" give "2.1.0/app.apk" where the separator is "/".
                                    mNewApkName = newVersion + File.separator + XDownloadUtil.getFileName(apkFileUrl);
                                }

                                // Code 200 alone marks an update as available, even when
                                // versionname or link came back empty.
                                update = "Yes";
                            }

                            // The forced flag put into the bean is the presenter-wide value, so a
                            // reply without "is_force" carries over the previous answer.
                            updateAppBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate(update)
                                    //（必须）新版本号，
                                    .setNewVersion(newVersion)
                                    //（必须）apk下载地址
                                    .setApkFileUrl(apkFileUrl)
                                    //(必须)更新日志
                                    .setUpdateLog(updateLog)
                                    // 文件大小
                                    .setTargetSize(fileSize)
                                    .setConstraint(isForceUpdate)
                                    .setNewMd5(newMd5);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return updateAppBean;
                    }

                    /**
                     * 有新版本
                     *
                     * @param updateApp        新版本信息
                     * @param updateAppManager app更新管理器
                     */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Dismisses any prompt left from an earlier check, so repeated calls do
                        // not leave two dialogs on screen.
                        if (mUpdateDialog != null) {
                            mUpdateDialog.dismiss();
                            LogUtil.i("AppUpdatePresenter", "mUpdateDialog  isShowing");
                        }
                        LogUtil.i("AppUpdatePresenter", "mUpdateDialog  showUpdateDialog");

                        // By this point parseJson has already updated isForceUpdate for this
                        // reply, so the close button's visibility follows the server's setting.
                        mUpdateDialog = new AppUpdateDialog(mActivity, updateApp.getNewVersion(), updateApp.getUpdateLog(), isForceUpdate);
                        mUpdateDialog.setOnClickListener(new AppUpdateDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                // The dialog dismisses itself again after this returns. Setting
                                // the field to null is what keeps onResume from showing a declined
                                // prompt again.
                                if (mUpdateDialog != null) {
                                    mUpdateDialog.dismiss();
                                    mUpdateDialog = null;
                                }
                            }

                            @Override
                            public void onSureClick() {
                                // When an apk is already on disk, it is installed straight from
                                // mUpdateApkPath joined with mNewApkName, and no download starts.
                                if (XDownloadUtil.isUpdateApkExist()) {
                                    XDownloadUtil.installApk(MyApplication.getInstance(), new File(mUpdateApkPath, mNewApkName).getAbsolutePath());
                                    return;
                                }

                                reportAppDownload();
                                if (updateAppManager != null) {
                                    // Each callback checks mUpdateDialog again, because the user
                                    // can still close a prompt that is not forced during the
                                    // download. That sets the field to null, and the callbacks
                                    // then leave the progress bar alone.
                                    updateAppManager.download(new DownloadService.DownloadCallback() {
                                        @Override
                                        public void onStart() {
                                            LogUtil.e(TAG, "onStart ");
                                            if (mUpdateDialog == null) return;
                                            ProgressBar progressBar = mUpdateDialog.getProgressBar();
                                            if (progressBar == null) return;
                                            progressBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onProgress(float progress, long totalSize) {
                                            LogUtil.e(TAG, "progress = " + progress + " totalSize = " + totalSize);
                                            if (mUpdateDialog == null) return;
                                            ProgressBar progressBar = mUpdateDialog.getProgressBar();
                                            if (progressBar == null) return;
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The progress value is multiplied by 100 and
                                            // truncated, so 0.456 sets the bar to 45. The bar's
                                            // own maximum decides how full that looks.
                                            progressBar.setProgress((int) (progress * 100));
                                        }

                                        @Override
                                        public void setMax(long totalSize) {

                                        }

                                        @Override
                                        public boolean onFinish(File file) {
                                            LogUtil.e(TAG, "onFinish ");

                                            // Sets the bar to 100 before closing, then sets the
                                            // field to null so onResume cannot bring back a
                                            // finished prompt.
                                            if (mUpdateDialog != null) {
                                                ProgressBar progressBar = mUpdateDialog.getProgressBar();
                                                if (progressBar != null) {
                                                    progressBar.setProgress(100);
                                                }

                                                mUpdateDialog.dismiss();
                                                mUpdateDialog = null;

                                                LogUtil.i("AppUpdatePresenter", "mUpdateDialog dismiss");
                                            }

                                            // Installs only when the library passes back a file
                                            // that exists. A null or missing file ends with the
                                            // dialog closed and nothing installed.
                                            if (null != file && file.exists()) {
                                                XDownloadUtil.installApk(MyApplication.getInstance(), file.getAbsolutePath());
                                                LogUtil.i("AppUpdatePresenter", "installApk");
                                            }

                                            return true;
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            LogUtil.e(TAG, "onError = " + msg);
                                        }

                                        @Override
                                        public boolean onInstallAppAndAppOnForeground(File file) {
                                            return false;
                                        }
                                    });
                                }
                            }
                        });
                        if (mUpdateDialog != null) {
                            mUpdateDialog.show();
                        }
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                        // The blocking progress dialog, and the toast in noNewApp, appear only
                        // after setShowProgress(true) has been called.
                        if (mActivity != null && isShowProgress) {
                            CProgressDialogUtils.showProgressDialog(mActivity);
                        }
                    }

                    /**
                     * 网络请求之后
                     */
                    @Override
                    public void onAfter() {
                        if (mActivity != null && isShowProgress) {
                            CProgressDialogUtils.cancelProgressDialog(mActivity);
                        }
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {
                        if (mActivity != null && isShowProgress) {
                            // Without isShowProgress, a reply with no update gives no visible
                            // feedback at all.
                            Toast.makeText(mActivity, "没有新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void reportAppDownload() {

    }

    /**
     * Dismisses the prompt but keeps the reference. A prompt that is not forced is then off screen
     * for good, while a forced one is shown again by onResume.
     */
    public void onPause() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        LogUtil.e(TAG, "onPause dismiss ");
    }

    public void onResume() {
        // Shows again only a forced prompt that is not already on screen. Declined or finished
        // prompts were set to null and never come back.
        if (mUpdateDialog != null && isForceUpdate && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    /**
     * 检测是否有更新
     */
    public void checkUpdate() {

        // The same guard as in fetchUpdateApp, applied before any request is built.
        if (isActivityFinish()) {
            return;
        }

        File updateApkParentFile = XDownloadUtil.getUpdateApkParentFile(mActivity);
        // Reset the same way as in fetchUpdateApp, because the parse below still fills mNewApkName
        // relative to this directory.
        mUpdateApkPath = "";
        if (updateApkParentFile != null) {
            mUpdateApkPath = updateApkParentFile.getAbsolutePath();
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", UidUtil.getInstance().readUid());
        params.put("version", "" + ToolUtil.getVersionCode(mActivity));
        params.put("chanpin_id", "10002");

        LogUtil.i("AppUpdatePresenter", "mUpdateApkPath = " + mUpdateApkPath);
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(mActivity)
                //更新地址
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(HostConfig.getBbzHost() + "Index/update")
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(params)
                .setTargetPath(mUpdateApkPath)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        LogUtil.i("AppUpdatePresenter", "App update json = " + json);
                        UpdateAppBean updateAppBean = new UpdateAppBean();

                        String update = "No";
                        String newVersion = "";
                        String apkFileUrl = "";
                        String updateLog = "";
                        String newMd5 = "";
                        String fileSize = "";

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {

                                // This flow reads its payload from "data" instead of "result".
                                // Otherwise the parse matches fetchUpdateApp and writes the same
                                // shared isForceUpdate, mNewApkName and mNewApkMd5.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (null != data) {
                                    // 版本号
                                    newVersion = data.optString("versionname");
                                    // 更新日志
                                    updateLog = data.optString("message");
                                    // 是否强制更新
                                    String force = data.optString("is_force");
                                    // Same rule as the other parser: only "0" or "1" changes the
                                    // flag, and anything else keeps the earlier value.
                                    if ("0".equals(force)) {
                                        isForceUpdate = false;
                                    } else if ("1".equals(force)) {
                                        isForceUpdate = true;
                                    }

                                    // 文件大小
                                    fileSize = data.optString("fileSize");
                                    // 下载地址
                                    apkFileUrl = data.optString("link");
                                    // md5
                                    newMd5 = data.optString("md5");
                                    mNewApkMd5 = newMd5;
                                    mNewApkName = newVersion + File.separator + XDownloadUtil.getFileName(apkFileUrl);
                                }

                                // As in the other flow, code 200 by itself is what marks an update
                                // as available.
                                update = "Yes";
                            }

                            updateAppBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate(update)
                                    //（必须）新版本号，
                                    .setNewVersion(newVersion)
                                    //（必须）apk下载地址
                                    .setApkFileUrl(apkFileUrl)
                                    //(必须)更新日志
                                    .setUpdateLog(updateLog)
                                    // 文件大小
                                    .setTargetSize(fileSize)
                                    .setConstraint(isForceUpdate)
                                    .setNewMd5(newMd5);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return updateAppBean;
                    }

                    /**
                     * 有新版本
                     *
                     * @param updateApp        新版本信息
                     * @param updateAppManager app更新管理器
                     */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Only reports the answer. No dialog or download starts here, so acting on
                        // it takes a separate call to fetchUpdateApp.
                        if (mAppUpdateListener != null) {
                            mAppUpdateListener.onUpdateApp(true);
                        }
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {

                    }

                    /**
                     * 网络请求之后
                     */
                    @Override
                    public void onAfter() {

                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {
                        // Reports false to the listener; this flow shows nothing to the user.
                        if (mAppUpdateListener != null) {
                            mAppUpdateListener.onUpdateApp(false);
                        }
                    }
                });
    }

    private boolean isActivityFinish() {
        // True for a null activity as well as one that is finishing or destroyed, which are the
        // states where both check flows stop before sending anything.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * Only the fetchUpdateApp callbacks read this flag; checkUpdate never looks at it.
     */
    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    /**
     * Only checkUpdate notifies this listener: true from hasNewApp and false from noNewApp.
     */
    public void setAppUpdateListener(AppUpdateListener appUpdateListener) {
        mAppUpdateListener = appUpdateListener;
    }
}
