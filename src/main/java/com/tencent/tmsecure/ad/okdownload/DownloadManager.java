/*
 * Runs at most one download per URL on its own thread and reports on the main thread. add()
 * records a Task for a URL, and download() starts its thread. The thread writes to "name.tmp",
 * resumes from the tmp file's length with a Range request, and renames the file to the final name
 * when the download completes. An interruption after any bytes were received keeps the tmp file
 * and reports a pause. A failure with no data deletes the tmp file and reports a cancel.
 */
package com.tencent.tmsecure.ad.okdownload;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 按地址管理的下载：add 登记保存的目录、文件名和监听（再次 add 换成新的），download 开始下载。
 * 先写入 "文件名.tmp"，完成后改名；中断时保留已下载部分，下次从断点续传。
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager mInstance = null;
    /**
     * There is one Task per URL, and tasks stay in the map once added. Access to the map goes
     * through synchronized methods.
     */
    private final Map<String, Task> mTasks = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void add(String url, String dir, String fileName, DownloadListner listener) {
        Task task = mTasks.get(url);
        if (task == null) {
            task = new Task(url);
            mTasks.put(url, task);
        }
        // The directory and file name are left alone while a download runs, because the worker
        // thread is already using them. The listener is still replaced, so the newest caller gets
        // the remaining callbacks.
        if (!task.running) {
            task.dir = dir;
            task.fileName = fileName;
        }
        task.listener = listener;
    }

    /**
     * 开始下载已登记的地址；未登记或正在下载时不做什么
     */
    public synchronized void download(String url) {
        Task task = mTasks.get(url);
        if (task == null || task.running) {
            return;
        }
        // running is set before the thread starts, so a second download() or isDownloading() call
        // in between already sees it as running.
        task.running = true;
        new Thread(task, "okdownload").start();
    }

    public synchronized boolean isDownloading(String url) {
        Task task = mTasks.get(url);
        return task != null && task.running;
    }

    /**
     * Callbacks read the listener through this synchronized getter at delivery time, so they reach
     * whichever listener add() set last.
     */
    private synchronized DownloadListner listenerOf(Task task) {
        return task.listener;
    }

    private class Task implements Runnable {
        final String url;
        String dir;
        String fileName;
        DownloadListner listener;
        volatile boolean running;

        Task(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            File file = new File(dir, fileName);
            File tmp = new File(dir, fileName + ".tmp");
            HttpURLConnection conn = null;
            // The resume offset is the length of an existing tmp file. For example, 400 bytes left
            // from an earlier attempt sends "Range: bytes=400-".
            long done = tmp.isFile() ? tmp.length() : 0;
            boolean gotData = false;
            try {
                file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // 206 means the server honoured the range. A plain 200 means the full file is
                // being sent again, so done is reset to 0. Any other code fails the attempt.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                // The content length only covers the bytes in this response, so the total adds the
                // offset. For example, 400 + 600 gives 1000. It is -1 when the length is unknown,
                // and then no progress is reported.
                long total = length < 0 ? -1 : done + length;
                InputStream in = conn.getInputStream();
                // The file is appended to only when resuming. After a 200, done is 0 and the tmp
                // file is overwritten.
                FileOutputStream out = new FileOutputStream(tmp, done > 0);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    int lastPercent = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        gotData = true;
                        if (total > 0) {
                            // For example, at 500 of 1000 bytes the value is 50. A progress update
                            // is posted only when the whole percent changes, which limits
                            // main-thread posts to about 101.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(percent);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stream that ends early is treated as an I/O error, so the partial tmp file is
                // kept for resuming.
                if (total > 0 && done < total) {
                    throw new IOException("incomplete " + done + "/" + total);
                }
                // Any old final file is deleted and then tmp is renamed. If the delete fails, the
                // rename is skipped and the attempt fails.
                if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                    throw new IOException("cannot save " + file);
                }
                finish(file.getPath());
            } catch (IOException e) {
                Log.e(TAG, "download " + url + " stopped: " + e);
                // If this attempt received data, or earlier data remains, the tmp file is kept and
                // a pause is reported. Otherwise nothing is saved and a cancel is reported.
                if (gotData || tmp.length() > 0) {
                    stop(false);
                } else {
                    tmp.delete();
                    stop(true);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(final float percent) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListner l = listenerOf(Task.this);
                    if (l != null) {
                        l.onProgress(percent);
                    }
                }
            });
        }

        private void finish(final String path) {
            // running is cleared before posting, so isDownloading() is already false when
            // onFinished runs and a new download() can start at once.
            running = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListner l = listenerOf(Task.this);
                    if (l != null) {
                        l.onFinished(path);
                    }
                }
            });
        }

        private void stop(final boolean cancel) {
            running = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListner l = listenerOf(Task.this);
                    if (l == null) {
                        return;
                    }
                    if (cancel) {
                        l.onCancel();
                    } else {
                        l.onPause();
                    }
                }
            });
        }
    }
}
