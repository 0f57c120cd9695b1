/*
 * Throttles new-user reward grants to one per NEW_USER_ADD_MONEY_INTERVAL, shared across all
 * callers.
 */
package com.solnelio.utils;

import android.os.SystemClock;

/**
 * 防重复触发的工具
 */
public class ClickUtil {

    /**
     * 一个激励视频会先后回调完成、奖励、关闭, 这段时间内只放过第一次
     */
    private static final long NEW_USER_ADD_MONEY_INTERVAL = 30 * 1000L;

    /**
     * -1 means nothing has been granted yet, so the first call always passes.
     */
    private static long sLastNewUserAddMoneyTime = -1;

    /**
     * 新人红包是否可以发放: 距上次放过不足 NEW_USER_ADD_MONEY_INTERVAL 的回调都被忽略
     */
    public static synchronized boolean enableNewUserAddMoney() {
        // elapsedRealtime counts from boot, so changes to the wall clock do not affect the window.
        long now = SystemClock.elapsedRealtime();
        // For example, after a grant at 100,000 ms, a call at 120,000 ms is refused (20 s < 30 s).
        // A call at 130,000 ms passes and becomes the new reference.
        if (sLastNewUserAddMoneyTime >= 0 && now - sLastNewUserAddMoneyTime < NEW_USER_ADD_MONEY_INTERVAL) {
            return false;
        }
        sLastNewUserAddMoneyTime = now;
        return true;
    }
}
