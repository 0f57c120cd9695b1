/*
 * Implements the update library's HttpManager with one shared OkHttp client (15 s connect timeout,
 * 30 s read timeout). asyncPost sends the non-null params as a form and returns the body text.
 * download streams a GET response into path/fileName and reports progress. Results, errors and
 * progress are posted to the main looper through mMainHandler, so the library's callbacks run on
 * the UI thread while I/O runs on OkHttp's threads.
 */
package com.solnelio.update;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.solnelio.log.LogUtil;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级库的网络实现(OkHttp), 结果都回到主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    private static final String TAG = "OkGoUpdateHttpUtil";

    /**
     * Static, so every instance shares one connection pool and dispatcher.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 异步post, 参数以表单提交
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // HttpUrl.parse returns null for text that is not an http or https URL. Checking here
        // reports it through onError instead of letting Request.Builder throw.
        if (HttpUrl.parse(url) == null) {
            postError(callBack, "地址错误: " + url);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with null values are left out of the form entirely rather than sent empty.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    /**
     * 下载文件到 path/fileName, 进度每变化1%回调一次
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull final String fileName, @NonNull final FileCallback callback) {
        final File dir = new File(path);
        if (HttpUrl.parse(url) == null) {
            postFileError(callback, "地址错误: " + url);
            return;
        }
        // onBefore runs synchronously on the caller's thread, unlike every other callback here.
        callback.onBefore();
        sClient.newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postFileError(callback, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx status or a missing body ends in onError, and no file is created.
                    if (!response.isSuccessful() || body == null) {
                        postFileError(callback, "下载失败: " + response.code());
                        return;
                    }
                    // The directory is created on OkHttp's thread, and only after a successful
                    // response.
                    if (!dir.exists() && !dir.mkdirs()) {
                        postFileError(callback, "无法创建目录: " + dir);
                        return;
                    }
                    final File file = new File(dir, fileName);
                    // Writing happens on OkHttp's thread. onResponse is posted only after the file
                    // is fully written and closed.
                    writeFile(body, file, callback);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                    postFileError(callback, e.getMessage());
                } finally {
                    // Closing the response releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Copies the body to the file in 8 KB chunks, posting onProgress each time the whole-number
     * percent changes, so there are at most 101 posts.
     */
    private void writeFile(ResponseBody body, File file, final FileCallback callback) throws IOException {
        // contentLength is -1 when the length is unknown. Then total > 0 fails, and the file is
        // written with no progress posts.
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            // Starts at -1, so the first chunk always posts, even at 0 percent.
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Multiplies before dividing so long arithmetic keeps precision. For example,
                    // 5,000 of 20,000 bytes gives 500,000 / 20,000 = 25, and onProgress receives
                    // 0.25.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent / 100f, total);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            // Only the output stream is closed here; the input belongs to the response, which the
            // caller closes.
            out.close();
        }
    }

    /**
     * Used by asyncPost. It reads the whole body into a string on OkHttp's thread, then posts it
     * to the main thread.
     */
    private void enqueue(Request request, final Callback callBack) {
        sClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postError(callBack, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        postError(callBack, "请求失败: " + response.code());
                        return;
                    }
                    // An IOException while reading the body goes to onError.
                    final String result = body.string();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    postError(callBack, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The message is passed through as is, so it can be null when the exception has none.
     */
    private void postError(final Callback callBack, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error);
            }
        });
    }

    private void postFileError(final FileCallback callback, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
