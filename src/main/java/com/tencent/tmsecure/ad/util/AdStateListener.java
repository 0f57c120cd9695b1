/*
 * Callbacks that report an ad's lifecycle for a StyleAdEntity: download start and finish with the
 * APK path, install with the package name, activation, display, click, close with a TaskStatus,
 * and load failure with a message.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;

/**
 * 广告状态的监听
 */
public interface AdStateListener {

    /** 广告下载开始 */
    void onDownloadStart(StyleAdEntity styleadentity);

    /** 广告下载完成 */
    void onDownloadFinished(StyleAdEntity styleadentity, String apkPath);

    /** 广告安装完成 */
    void onInstalled(StyleAdEntity styleadentity, String pkgName);

    /** 应用激活回调*/
    void onAppActive(StyleAdEntity styleadentity);


    /** 加载广告失败*/
    void onLoadFail(String message);

    /** 广告展示*/
    void onAdDisplay(StyleAdEntity styleadentity);

    /**
     * 广告点击
     */
    void onAdClick(StyleAdEntity styleadentity);


    void onAwakened();


    void onClosed(StyleAdEntity styleadentity, TaskStatus taskStatus);
}
