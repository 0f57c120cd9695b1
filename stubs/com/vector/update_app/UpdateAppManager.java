/*
 * Replacement for the update library com.vector.update_app (not served). checkNewApp posts to the
 * update URL through the given HttpManager, hands the answer to UpdateCallback.parseJson and then
 * calls hasNewApp or noNewApp; download fetches the new APK through the HttpManager into
 * targetPath/newVersion/ with progress, then onFinish.
 */
package com.vector.update_app;

import android.app.Activity;
import android.text.TextUtils;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final ExceptionHandler mExceptionHandler;
    private final Map<String, String> mParams;
    private final String mTargetPath;

    /** the last answer that offered a new version */
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mExceptionHandler = builder.exceptionHandler;
        mParams = builder.params != null ? builder.params : new HashMap<String, String>();
        if (TextUtils.isEmpty(builder.targetPath) && mActivity != null) {
            mTargetPath = mActivity.getCacheDir().getAbsolutePath();
        } else {
            mTargetPath = builder.targetPath;
        }
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBefore();
        if (mHttpManager == null || TextUtils.isEmpty(mUpdateUrl)) {
            callback.onAfter();
            callback.noNewApp("没有设置更新地址");
            return;
        }
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                processData(result, callback);
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        mHttpManager.asyncPost(mUpdateUrl, mParams, httpCallback);
    }

    private void processData(String result, UpdateCallback callback) {
        try {
            UpdateAppBean updateApp = callback.parseJson(result);
            if (updateApp != null && updateApp.isUpdate()) {
                mUpdateApp = updateApp;
                callback.hasNewApp(updateApp, this);
            } else {
                callback.noNewApp("没有新版本");
            }
        } catch (Exception e) {
            onException(e);
            callback.noNewApp("解析更新信息出错[" + e.getMessage() + "]");
        }
    }

    /**
     * Downloads the APK of the last answer that offered a new version.
     */
    public void download(final DownloadService.DownloadCallback downloadCallback) {
        if (downloadCallback == null) {
            return;
        }
        if (mUpdateApp == null || TextUtils.isEmpty(mUpdateApp.getApkFileUrl()) || mHttpManager == null) {
            downloadCallback.onError("没有可下载的新版本");
            return;
        }
        String apkUrl = mUpdateApp.getApkFileUrl();
        String path = mTargetPath + File.separator + mUpdateApp.getNewVersion();
        mHttpManager.download(apkUrl, path, getApkName(apkUrl), new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                downloadCallback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                downloadCallback.setMax(total);
                downloadCallback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                downloadCallback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                try {
                    downloadCallback.onFinish(file);
                } catch (Exception e) {
                    onException(e);
                }
            }
        });
    }

    /** the last path part of the URL, without query */
    private static String getApkName(String apkUrl) {
        String name = apkUrl;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "update.apk" : name;
    }

    private void onException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.onException(e);
        } else {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private Map<String, String> params;
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /** this replacement asks by POST only */
        public Builder setPost(boolean isPost) {
            // The argument is ignored here; in the library, false makes checkNewApp ask with a GET
            // instead, while this stub's checkNewApp always calls asyncPost.
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
