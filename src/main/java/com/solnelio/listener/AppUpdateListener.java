package com.solnelio.listener;

/**
 * Tells the caller whether the installed app needs an update.
 */
public interface AppUpdateListener {

    /**
     * @param needUpdate 是否需要升级
     */
    void onUpdateApp(boolean needUpdate);
}
