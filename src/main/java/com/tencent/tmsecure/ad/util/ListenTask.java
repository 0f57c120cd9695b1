/*
 * Mutable holder for one tracked task: a start time, a download id, an APK file name, and the
 * StyleAdEntity and CoinTask linked to it. It is exposed through plain getters and setters, and
 * none of them check their input.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;

public class ListenTask {
    private long unixTime;//开始任务的时间
    /**
     * downloadId starts at 0 and apkFileName at an empty string, so their getters never return
     * null before a setter runs. styleAdEntity and coinTask start as null.
     */
    private long downloadId = 0;
    private String apkFileName = "";
    private StyleAdEntity styleAdEntity;
    private CoinTask coinTask;

    public long getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    public void setApkFileName(String apkFileName) {
        this.apkFileName = apkFileName;
    }

    public StyleAdEntity getStyleAdEntity() {
        return styleAdEntity;
    }

    public void setStyleAdEntity(StyleAdEntity styleAdEntity) {
        this.styleAdEntity = styleAdEntity;
    }

    public CoinTask getCoinTask() {
        return coinTask;
    }

    public void setCoinTask(CoinTask coinTask) {
        this.coinTask = coinTask;
    }
}
