/*
 * Helpers around app usage data. They check whether usage stats can be read, whether the usage
 * access settings screen exists, and whether a package is in the foreground. The foreground check
 * prefers recent usage events and falls back to the running process list.
 */
package com.tencent.tmsecure.ad.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * 查看应用使用情况的工具
 */
public class SystemTool {

    /**
     * 是否已能读到应用使用情况（已授予查看使用情况权限时才有数据）
     */
    public static boolean canReadUsageStats(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Without usage access the system returns an empty list instead of throwing, so the test
        // is whether the list is empty. A device with no recorded usage in the last 24 hours also
        // reads as false.
        List<UsageStats> list = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
        return list != null && !list.isEmpty();
    }

    /**
     * 系统是否有授予查看使用情况权限的设置页
     */
    public static boolean hasUsageAccessSettings(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // MATCH_DEFAULT_ONLY counts only activities that a plain startActivity with this action
        // could open.
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * pkgName 是否在前台：取近 10 秒内最后一个转到前台的应用；读不到使用情况时看运行中的前台进程。
     */
    public static boolean isRunningForeground(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null) {
            long now = System.currentTimeMillis();
            // Only the last 10 seconds are scanned. If the target came to the front earlier and
            // nothing has moved since, no event is found and the process check decides.
            UsageEvents events = usm.queryEvents(now - 10 * 1000L, now);
            String foreground = null;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                // Events arrive in time order, so the last MOVE_TO_FOREGROUND wins. Example:
                // events for A, then B, then pkgName give true; pkgName then B give false.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foreground = event.getPackageName();
                }
            }
            // A foreground package found in the events settles the answer even when it does not
            // match. The process fallback runs only when no event was seen or there is no usage
            // service.
            if (foreground != null) {
                return pkgName.equals(foreground);
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions this list holds only the calling app's own processes, so for
        // another package this branch usually ends in false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // This compares process names, which equal the package name only for an app's main
                // process.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && pkgName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
