package com.tencent.tmsecure.ad.okdownload;

/**
 * 下载进度与结果，在主线程回调
 */
public interface DownloadListner {

    /** 下载完成，path 为文件路径 */
    void onFinished(String path);

    /** 进度，0 到 100 */
    void onProgress(float progress);

    /** 传输中断，已下载的部分保留，再次下载时续传 */
    void onPause();

    /** 下载失败，没有保留任何内容 */
    void onCancel();
}
