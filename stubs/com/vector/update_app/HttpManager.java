/*
 * Replacement for the update library com.vector.update_app (not served): the network layer the
 * app plugs in (OkGoUpdateHttpUtil).
 */
package com.vector.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    /**
     * Downloads url into path/fileName, reporting progress (0..1) and the total size.
     */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
