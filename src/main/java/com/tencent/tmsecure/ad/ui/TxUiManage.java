/*
 * Starts the two ad task screens and follows each started task until its app is installed.
 * showVideoAd and showPlayGameAd reset the listener and status that TxBaseActivity holds
 * statically. They then ask the AdManager for ads at a fixed position and store the result in a
 * static field before starting the matching screen. The reward screen reads its ad back through
 * getAdTaskPair, and the list screen gets its ads through sendTaskList. processSubmitTask stores a
 * started task under its package name. reportInstall removes that entry and posts the install to
 * the control server on a new thread, with the start time when one was stored.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelix.module.ad.AdManager;
import com.pelmelix.module.ad.StyleAdEntity;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.AdStateListenerManage;
import com.tencent.tmsecure.ad.util.AdTaskPair;
import com.tencent.tmsecure.ad.util.DataListener;
import com.tencent.tmsecure.ad.util.ListenTask;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.TxAdManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告任务界面的入口：加载广告后打开激励视频界面或试玩任务列表，并跟踪已上报的任务。
 */
public class TxUiManage {
    private static final String TAG = "TxUiManage";
    /** 视频广告位 */
    private static final String VIDEO_POSITION_ID = "104";
    /** 应用试玩广告位 */
    private static final String APP_POSITION_ID = "103";
    /** 任务列表的广告数 */
    private static final int TASK_LIST_COUNT = 5;

    public enum AdShowType {
        TYPE_VIDEO, TYPE_APP
    }

    /** 激励视频界面展示的广告 */
    private static AdTaskPair mAdTaskPair;
    /** 待交给任务列表界面的广告 */
    private static ArrayList<StyleAdEntity> mTaskList;
    /** 已上报、等待安装的任务，按包名 */
    private static final Map<String, ListenTask> mListenTasks = new HashMap<>();

    /**
     * 加载一个视频广告并打开激励视频界面；加载失败时回调 listener.onLoadFail。
     *
     * @param totleTimes  奖励总轮数
     * @param times       已完成轮数
     * @param coin        奖励数
     * @param time        需试玩的秒数
     * @param isForceOpen 安装激活后是否要点击屏幕打开目标应用
     */
    public static void showVideoAd(final Activity activity, final int totleTimes, final int times, final int coin,
                                   final int time, final boolean isForceOpen, final AdStateListener listener) {
        // These are reset before loadAd. If they were cleared afterwards, a LOAD_FAIL written by a
        // quick failure callback could be wiped. Since the fields are static, each call also
        // replaces the previous caller's listener.
        TxBaseActivity.OutterAdStateListener = listener;
        TxBaseActivity.taskStatus = null;
        // Requests exactly one ad at the video position.
        TxAdManage.getInstance().getAdManager().loadAd(VIDEO_POSITION_ID, 1, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded(List<StyleAdEntity> ads) {
                // A null or empty result goes through onError, so the caller gets the same
                // LOAD_FAIL status and onLoadFail callback as a load error, and no screen opens.
                if (ads == null || ads.isEmpty()) {
                    onError(0, "没有广告");
                    return;
                }
                // Only the first ad is used. It is kept in a static field instead of the Intent,
                // for the reward screen to read through getAdTaskPair.
                AdTaskPair pair = new AdTaskPair();
                pair.setStyleAdEntity(ads.get(0));
                mAdTaskPair = pair;
                Intent intent = new Intent(activity, TxRewardActivity.class);
                intent.putExtra("TotleTimes", totleTimes);
                intent.putExtra("times", times);
                intent.putExtra("coin", coin);
                intent.putExtra("time", time);
                intent.putExtra("isVideoType", true);
                intent.putExtra("isForceOpen", isForceOpen);
                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "showVideoAd onError " + code + " " + message);
                // Only the video path records LOAD_FAIL; the play path below leaves the status
                // null.
                TxBaseActivity.taskStatus = TaskStatus.LOAD_FAIL;
                if (listener != null) {
                    listener.onLoadFail(message);
                }
            }
        });
    }

    /**
     * 加载试玩应用并打开任务列表界面；加载失败时回调 listener.onLoadFail，界面显示空列表。
     *
     * @param time        需试玩的秒数
     * @param coin        每个任务的奖励数
     * @param name        奖励名称
     * @param closeSecond 关闭按钮出现的秒数
     * @param channel     渠道
     */
    public static void showPlayGameAd(final Activity activity, final int time, final String coin, final String name,
                                      final int closeSecond, final String channel, final AdStateListener listener) {
        TxBaseActivity.OutterAdStateListener = listener;
        TxBaseActivity.taskStatus = null;
        // Requests TASK_LIST_COUNT, which is 5, ads at the app position.
        TxAdManage.getInstance().getAdManager().loadAd(APP_POSITION_ID, TASK_LIST_COUNT, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded(List<StyleAdEntity> ads) {
                // The ads are copied into a new ArrayList because mTaskList is declared as
                // ArrayList.
                open(new ArrayList<>(ads));
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "showPlayGameAd onError " + code + " " + message);
                if (listener != null) {
                    listener.onLoadFail(message);
                }
                // Unlike the video path, a failure still opens the list screen, with an empty
                // list, after notifying the listener.
                open(new ArrayList<StyleAdEntity>());
            }

            private void open(ArrayList<StyleAdEntity> list) {
                // 任务列表不对应单个广告
                mAdTaskPair = null;
                // The pending list is consumed once by sendTaskList. A second open before the
                // screen asks for it replaces the first list.
                mTaskList = list;
                Intent intent = new Intent(activity, TxPlayGameActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("coin", coin);
                intent.putExtra("name", name);
                intent.putExtra("closeSecond", closeSecond);
                intent.putExtra("channel", channel);
                activity.startActivity(intent);
            }
        });
    }

    /** 激励视频界面要展示的广告 */
    static AdTaskPair getAdTaskPair() {
        return mAdTaskPair;
    }

    /**
     * 把待显示的广告交给任务列表界面（它在 onCreate 中设置 DataListener 的监听）
     */
    static void sendTaskList() {
        // The field is cleared before sending, so the list goes out at most once. A repeat call
        // sends nothing until the next showPlayGameAd.
        if (mTaskList != null) {
            ArrayList<StyleAdEntity> list = mTaskList;
            mTaskList = null;
            // Call this only after the list screen has set its DataListener listener, as the doc
            // comment notes, because the pending field is already null at this point.
            DataListener.getInstance().sendData(list);
        }
    }

    /**
     * 上报任务开始：记下开始时间，等待目标应用安装
     */
    public static void processSubmitTask(Context context, ListenTask task) {
        // Tasks without an ad entity are ignored. A task whose entity has no package name still
        // gets a start time but is not tracked, so its install is reported without start_time.
        if (task == null || task.getStyleAdEntity() == null) {
            return;
        }
        // Milliseconds since the epoch, the same unit as install_time in reportInstall.
        task.setUnixTime(System.currentTimeMillis());
        String pkgName = task.getStyleAdEntity().mPkgName;
        if (!TextUtils.isEmpty(pkgName)) {
            // mListenTasks is a plain HashMap, and every access to it in this class locks on it. A
            // second task for the same package replaces the first, so only the latest start time
            // is reported.
            synchronized (mListenTasks) {
                mListenTasks.put(pkgName, task);
            }
        }
        Log.i(TAG, "processSubmitTask " + pkgName);
    }

    /**
     * 任务的应用已装上（没收到安装广播时在回到界面时处理）：发出安装事件并上报
     */
    public static void processInstalled(Context context, ListenTask task) {
        // Expects a non-null task whose entity is set. The event goes to whichever listener
        // AdStateListenerManage holds, and then the package goes through reportInstall.
        StyleAdEntity entity = task.getStyleAdEntity();
        AdStateListenerManage.getInstance().onInstalled(entity, entity.mPkgName);
        reportInstall(entity.mPkgName);
    }

    /**
     * 有应用安装：把安装报给控制服务器，已上报任务的应用连同任务开始时间
     */
    public static void reportInstall(String pkgName) {
        final ListenTask task;
        synchronized (mListenTasks) {
            // The entry is removed rather than read, so a tracked task is reported with its start
            // time once. A later install of the same package sends only pkg and install_time.
            task = mListenTasks.remove(pkgName);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("pkg", pkgName);
        if (task != null) {
            params.put("start_time", String.valueOf(task.getUnixTime()));
        }
        params.put("install_time", String.valueOf(System.currentTimeMillis()));
        // The request blocks, so it runs on a new thread. The form is pkg, start_time if known and
        // install_time, posted to txad/install. The reply, or null on network failure, is only
        // logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = TxAdManage.getInstance().request("txad/install", params, true);
                Log.i(TAG, "reportInstall " + params + " -> " + result);
            }
        }).start();
    }
}
