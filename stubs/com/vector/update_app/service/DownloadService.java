/*
 * Replacement for the update library com.vector.update_app (not served). The library downloads in
 * a service; here UpdateAppManager.download runs the HttpManager download itself, and only the
 * callback type is kept under its original name.
 */
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {

    private DownloadService() {
    }

    public interface DownloadCallback {
        void onStart();

        /**
         * @param progress  0..1
         * @param totalSize bytes, -1 when the server does not say
         */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /**
         * @return true when the caller took the file over (e.g. to install it)
         */
        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
