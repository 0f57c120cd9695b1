/*
 * A singleton that forwards every AdStateListener event to the one listener last passed to
 * setAdStateListener, and drops events when none is set. Registering a new listener replaces the
 * old one, so only the most recently registered screen hears events.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;

/**
 * 广告状态分发：把各事件转给最后设置的监听（当前的广告界面），未设置时丢弃。
 */
public class AdStateListenerManage implements AdStateListener {
    private static AdStateListenerManage mInstance = null;
    private AdStateListener listener;

    private AdStateListenerManage() {
    }

    /**
     * Created lazily with double-checked locking. The constructor is private, so this is the only
     * way to obtain the instance.
     */
    public static AdStateListenerManage getInstance() {
        if (mInstance == null) {
            synchronized (AdStateListenerManage.class) {
                if (mInstance == null) {
                    mInstance = new AdStateListenerManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * There is a single slot, not a list, so two screens cannot listen at once. Passing null stops
     * all forwarding.
     */
    public void setAdStateListener(AdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(StyleAdEntity styleadentity) {
        if (listener != null) {
            listener.onDownloadStart(styleadentity);
        }
    }

    @Override
    public void onDownloadFinished(StyleAdEntity styleadentity, String apkPath) {
        if (listener != null) {
            listener.onDownloadFinished(styleadentity, apkPath);
        }
    }

    @Override
    public void onInstalled(StyleAdEntity styleadentity, String pkgName) {
        if (listener != null) {
            listener.onInstalled(styleadentity, pkgName);
        }
    }

    @Override
    public void onAppActive(StyleAdEntity styleadentity) {
        if (listener != null) {
            listener.onAppActive(styleadentity);
        }
    }

    @Override
    public void onLoadFail(String message) {
        if (listener != null) {
            listener.onLoadFail(message);
        }
    }

    @Override
    public void onAdDisplay(StyleAdEntity styleadentity) {
        if (listener != null) {
            listener.onAdDisplay(styleadentity);
        }
    }

    @Override
    public void onAdClick(StyleAdEntity styleadentity) {
        if (listener != null) {
            listener.onAdClick(styleadentity);
        }
    }

    @Override
    public void onAwakened() {
        if (listener != null) {
            listener.onAwakened();
        }
    }

    @Override
    public void onClosed(StyleAdEntity styleadentity, TaskStatus taskStatus) {
        if (listener != null) {
            listener.onClosed(styleadentity, taskStatus);
        }
    }
}
