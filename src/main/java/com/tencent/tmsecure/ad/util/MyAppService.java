/*
 * Bound service that counts the seconds a user spends in a target app and, once a target count is
 * reached, reports it through GameTimeListener and stops itself. onBind reads the target seconds
 * and a Douyin flag from the Intent, and clients reach the instance through MyAppBinder to call
 * startCountdown. Below Android 10, startCountdown runs a one-second timer that counts only while
 * SystemTool.isRunningForeground is true for the given package. From Android 10 on, onTrimMemory
 * starts the timer when this app's UI is hidden, and activity callbacks mark it visible again.
 * Both paths share time, targetTime and one timer, which onActivityDestroyed and onDestroy cancel
 * and reset.
 */
package com.tencent.tmsecure.ad.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tencent.tmsecure.ad.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyAppService extends Service {
    private static final String TAG = "DKTMSDK";
    private int time = 0;// 已累计的试玩秒数
    /**
     * Comes from the startCountdown argument. It is used only in the pre-Android 10 pause toast. The
     * countdown itself compares against targetTime.
     */
    private int mtargetTime;
    public int targetTime;// 需试玩的目标秒数
    /**
     * Holds targetTime minus time. It is recomputed before each pause or progress toast and set to
     * 0 on every reset.
     */
    private int remainingTime;
    /**
     * Created in onCreate, which runs on the main thread. Timer tasks post their work here, so
     * counter updates happen on that one thread rather than on the Timer thread.
     */
    private Handler handler;
    /**
     * One timer is shared by both countdown paths. While it is non-null, startCountdown returns
     * early and notifyBackground schedules nothing new.
     */
    private Timer timer;
    /**
     * Used only below Android 10. It is true while the package was last seen out of the
     * foreground, and it starts true, so the first foreground tick shows the resume toast instead
     * of counting.
     */
    private boolean runInBackground = true;
    /**
     * Starts true. onTrimMemory sets it when the UI is hidden and notifyForeground clears it. The
     * Android 10 tick adds a second only while it is true.
     */
    private boolean isBackground = true;// 判断是否在后台
    private boolean starHandler = false;
    /**
     * Holds the last value pushed through ToastHideListener. When it is true, the pause toast is
     * replaced by a log line.
     */
    private  boolean  toasthide=false;
    /**
     * Comes from the isDouyin extra. When it is true, most progress toasts are skipped or replaced
     * by the live-stream message.
     */
    private  boolean isDouyin=false;
    private UsageStatsManager usageStatsManager;
    private Application.ActivityLifecycleCallbacks foregroundCallbacks;// 已注册的界面生命周期监听
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // 安卓5.1以上监听
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        }
        // binder is built together with the instance, before onCreate, so service points at this
        // same service. The completion tasks call stopSelf through it.
        service=binder.getService();
    }
    private MyAppService  service;
    @Override
    public IBinder onBind(Intent intent) {
        // Defaults to 30 seconds when the extra is absent. Each bind overwrites targetTime and
        // isDouyin.
        targetTime = intent.getIntExtra("activityTime", 30);
        isDouyin=intent.getBooleanExtra("isDouyin",false);
        Log.i("DKTMSDK","MyAppService----onBind"+"isDouyin ="+isDouyin);
        Log.i("DKTMSDK","MyAppService----onBind"+"targetTime ="+targetTime);
       return binder;
    }

    private void listenForForeground() {
        // Registered once per service and removed in onDestroy, so repeat calls add no second listener.
        if (foregroundCallbacks != null) {
            return;
        }
        foregroundCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted() called with: activity = [" + activity + "]");
                // Once the target is met or the counters are reset to 0, this return skips both
                // the pause toast and notifyForeground.
                remainingTime = targetTime - time;
                if(remainingTime<=0){
                    return;
                }
                // A new listener is installed on every activity start and replaces the previous
                // one. The toasthide check below reads whatever value an earlier send left.
                ToastHideListener.getInstance().setListener(new ToastHideListener.ToastListener() {
                    @Override
                    public void listener(boolean hide) {
                        toasthide=hide;
                    }

                });
                if(toasthide){
                    Log.i("DKTMSDK", "试玩暂停，请继续试玩此APP");
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if(!isDouyin) {
                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP" + remainingTime + "秒");
                    }
                }else {
                    if(!isDouyin) {
                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP" + (mtargetTime - time) + "秒");
                    }
                }

                // On Android 10 and later, this marks the UI visible, which stops the hidden-time
                // count.
                notifyForeground();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed() called with: activity = [" + activity + "]");

            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused() called with: activity = [" + activity + "]");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped() called with: activity = [" + activity + "]");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(TAG, "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed() called with: activity = [" + activity + "]");
                // Any destroyed activity of this application ends the countdown. With the timer
                // cancelled and targetTime at 0, a later notifyBackground finds remainingTime 0
                // and returns before scheduling anything.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                targetTime = 0;
                remainingTime = 0;
                time = 0;
            }
        };
        getApplication().registerActivityLifecycleCallbacks(foregroundCallbacks);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when this process's UI is no longer visible. Only Android
        // 10 and later start or resume counting in response.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // UI界面不显示了
            isBackground = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notifyBackground();
            }

        }
    }

    /**
     * 最后一个页面可见
     */
    private void notifyForeground() {
        // Clearing this flag pauses counting, because the Android 10 tick increments time only
        // while isBackground is true.
        isBackground = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q&&time>targetTime) {
            return;
        }
        if (isBackground) {
            Log.e("MyAppService",
                    "notifyForeground"+"targetTime"+targetTime+"--time"+time);
            remainingTime=targetTime-time;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q&&!isDouyin) {
                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "需再试玩" + remainingTime + "秒,才能获取奖励");
            }
        }

    }

    /**
     * 最后一个页面不可见
     */
    private void notifyBackground() {
        Log.e("MyAppService",
                "notifyBackground"+"版本"+Build.VERSION.SDK_INT);
        Log.e("MyAppService",
                "notifyBackground"+"targetTime"+targetTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           remainingTime=targetTime-time;
            // remainingTime equal to a positive targetTime means no second has been counted yet, so the
            // intro toast is shown. A positive value shows the remainder. Otherwise the target is
            // already met or was reset to 0, and nothing is scheduled.
            if(remainingTime==targetTime&&targetTime>0){
                if(isDouyin) {
                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "关注主播，观看直播即可获取奖励");
                }else {
                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "注册试玩" + targetTime + "秒才能获得奖励哦!");
                }
                Log.e("MyAppService",
                        "targetTime"+targetTime);
            }else if(remainingTime>0){
                Log.e("MyAppService",
                        "fortime"+remainingTime+"--->>targetTime"+targetTime);
                if(!isDouyin) {
                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "需再试玩" + remainingTime + "秒,才能获取奖励");
                }

            }else {
                return;
            }

            // A timer already counting keeps its one periodic task; a later hide schedules no
            // second one.
            if (timer != null) {
                return;
            }
            // The first tick comes after 15 seconds, then one per second. Each tick hands its work
            // to the handler.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time > targetTime) {
                                return;
                            }

                            if ((targetTime - time) > 0) {
                                // Shows a progress toast on every tenth counted second. For
                                // example, with targetTime 30 it shows 20 seconds left at time 10
                                // and 10 seconds left at time 20.
                                if (time % 10 == 0 && time != 0) {
                                    if(isDouyin) {
                                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "关注主播，观看直播即可获取奖励");
                                    }else {
                                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                    }
                                }

                            }
                            Log.i("DKTMSDK", "MyAppService----showMyInfo-----(Android10)倒计时：" + time);
                            // Once the target is reached, completion runs 1 second later on the
                            // handler: it reports targetTime, stops the service and zeroes the
                            // counters. The targetTime > 0 check turns it into a no-op if a reset
                            // already happened.
                            if (timer != null && time >= targetTime) {

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (targetTime > 0) {

                                            GameTimeListener.getInstance().sendTime(targetTime);
                                            if(service!=null){
                                                service.stopSelf(-1);

                                            }
                                            try {
                                                if (timer != null) {
                                                    timer.cancel();
                                                    timer = null;

                                                }
                                                targetTime = 0;
                                                remainingTime = 0;
                                                time = 0;
                                                Log.i("DKTMSDK", "MyAppService----time-----(Android10)清空：" + time);
                                            } catch (Exception e) {
                                                new IllegalAccessException(e.getMessage());
                                            }

                                        }

                                    }
                                }, 1000);
                                if(!isDouyin) {
                                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩成功，请返回APP领取奖励");
                                }
                                return;

                            }
                            // Only seconds spent with the UI hidden are counted. With targetTime
                            // 30 and the UI kept hidden, time reaches 30 at the tick 44 seconds
                            // after hiding, and success is reported on the next tick, about 45
                            // seconds after hiding.
                            if (isBackground) {
                                time++;
                            }
                        }
                    });
                }
            }, 15 * 1000, 1 * 1000);


        }
    }

    /**
     * Reports the flag that onTrimMemory and notifyForeground maintain. It is true until the first
     * foreground notification.
     */
    public boolean isBackground() {
        return isBackground;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private MyAppBinder binder = new MyAppBinder();

    public class MyAppBinder extends Binder {

        /**
         * Hands this instance to bound clients, which use it to call startCountdown and
         * isBackground.
         */
        public MyAppService getService() {
            return MyAppService.this;
        }
    }

    /**
     * Counting here runs only below Android 10. On newer versions the call just records
     * mtargetTime and registers the lifecycle callbacks, and counting waits for onTrimMemory.
     * Inside the tasks below, the name targetTime refers to this argument, which shadows the
     * field, so resetting the field does not change those comparisons.
     */
    public void startCountdown(int targetTime, final String pkgName, final ServiceConnection connection) {
        // An active timer from either path turns this call into a no-op, so only one countdown
        // runs at a time.
        if (timer != null) {
            Log.e("DKTMSDK", "MyAppService----showMyInfo" + "!timer = null");
            return;
        }
        mtargetTime = targetTime;
        Log.i("DKTMSDK", "MyAppService----showMyInfo" + "targetTime =" + targetTime);

        listenForForeground();
        Log.e("MyAppService",
                "showMyInfo"+"版本"+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if(isDouyin) {
                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "关注主播，观看直播即可获取奖励");
            }else {
                ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "注册试玩" + targetTime + "秒才能获得奖励哦!");
            }
            if (timer == null) {
                timer = new Timer();
            }
            // The first tick comes after 5 seconds, then one per second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted before the timer was cancelled (reset or destroy) does nothing.
                            if (timer == null || time > targetTime) {
                                return;
                            }
                            Log.i("DKTMSDK", "MyAppService----showMyInfo-----timer" + time);
                            // time can only equal targetTime here. The increment pushes it past
                            // the target, so the guard above ignores later ticks and this
                            // completion branch runs once.
                            if (time >= targetTime) {
                                time += 1;
                                // This task runs on the Timer thread itself 1 second later, not
                                // through the handler. It reports targetTime, stops the service
                                // and cancels the timer, but leaves time as it is.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (targetTime > 0) {

                                            GameTimeListener.getInstance().sendTime(targetTime);
                                            if(service!=null){
                                                service.stopSelf(-1);

                                            }
                                            if (timer != null) {
                                                timer.cancel();

                                                timer = null;
                                            }
                                        }
                                    }
                                }, 1000);
                                if(!isDouyin) {
                                    ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩成功，请返回APP领取奖励");
                                }
                                return;
                            }
                            // Counting depends on the given package being in the foreground, not
                            // on the state of this app's own UI.
                            boolean isRunForeground = SystemTool.isRunningForeground(MyAppService.this, pkgName);
                            Log.i("DKTMSDK", "MyAppService----showMyInfo-----isRunForeground" + isRunForeground);

                            if (isRunForeground) {
                                // A return to the foreground shows the resume toast and skips
                                // counting for that tick. For example, with targetTime 30 and time
                                // 12 it shows 18 seconds left.
                                if (runInBackground) {
                                    runInBackground = false;
                                    if (time > 0) {
                                        if(!isDouyin) {
                                            ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "暂停回来，还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                        }
                                    } else if(!isDouyin) {
                                        ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "暂停回来，还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                    }
                                } else {
                                    // Shows a reminder every tenth second while in the foreground.
                                    // The time++ inside the log call below is the only increment
                                    // on this path.
                                    if ((targetTime - time) > 0 && time % 10 == 0 && time != 0) {
                                        if(isDouyin) {
                                            ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "关注主播，观看直播"+targetTime+"秒即可获取奖励");
                                        }else {
                                            ToolUtil.toastView(getApplicationContext(), R.drawable.djspop_icon_gold, "还需再试玩" + (targetTime - time) + "秒,才能获取奖励");
                                        }

                                    }

                                    Log.i("DKTMSDK", "已试玩" + time++ + "秒");
                                }
                            } else {

                                // Leaving the foreground only flips the flag and logs once. time
                                // does not advance while the package is away.
                                if (!runInBackground) {
                                    runInBackground = true;
                                    Log.i("DKTMSDK", "试玩暂停，试玩" + time + "秒");
                                }
                            }
                        }
                    });
                }
            }, 5 * 1000, 1 * 1000);

        }

    }

    @Override
    public void onDestroy() {

        try {
                // Cancelling the timer and zeroing counters lets a later startCountdown start a fresh
                // countdown past its timer check.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                targetTime = 0;
                remainingTime = 0;
                time = 0;
                // Unregistering here stops the callbacks added in listenForForeground from
                // receiving events after the service ends.
                if (foregroundCallbacks != null) {
                    getApplication().unregisterActivityLifecycleCallbacks(foregroundCallbacks);
                }

        } catch (Exception e) {
            new IllegalAccessException(e.getMessage());
        }

        super.onDestroy();

    }
}
