/*
 * Runs a rewarded ad screen. A video ad plays on a SurfaceView while a countdown runs, and a
 * non-video ad runs a 10-second countdown instead; either way the screen then ends on the close
 * icon and one of two ad panels. Taps go through onClick to clickDownBtn for a download, or to
 * startService, which binds MyAppService and launches the installed target app, or to the close
 * path. One AdStateListener, registered in onCreate, forwards ad lifecycle events to the ad
 * manager, OutterAdStateListener and submitBy, and most of them also set taskStatus. A package
 * receiver, added in onStart, and the checks in onResume move an app on from download to install
 * and then to an overlay that opens it.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.AdStateListenerManage;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.BootReceiverListener;
import com.tencent.tmsecure.ad.util.CustomDialog;
import com.tencent.tmsecure.ad.util.GameTimeListener;
import com.tencent.tmsecure.ad.util.ListenTask;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.tencent.tmsecure.ad.util.SystemTool;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToastHideListener;
import com.tencent.tmsecure.ad.util.ToolUtil;
import com.tencent.tmsecure.ad.util.TxAdManage;
import com.pelmelix.module.ad.StyleAdEntity;

import java.util.Random;

/**
 * Fields read from the launching intent drive the flow: times against TotleTimes, the coin amount,
 * isVideoType and isForceOpen.
 */
public class TxRewardActivity extends TxBaseActivity implements View.OnClickListener {

    /**
     * Read from the "TotleTimes" extra, default 5. While times is below it the active panel and
     * the exit dialog can appear; once times reaches it, onResume may show the open-app overlay
     * after an install.
     */
    private int TotleTimes;
    private int times;
    /**
     * Reward amount shown in the labels; 0 hides the coin label in initView and in the exit
     * dialog.
     */
    private int nShowCoin = 0;
    /**
     * Taken from the "time" extra, default 30, and passed to MyAppService both as an intent extra
     * and through startCountdown.
     */
    private int activityTime;
    private String channel;
    /**
     * Chooses between the video path and the countdown-only path; receiveMessage reads it before
     * onCreate uses it.
     */
    private boolean isVideoType = true;
    private String nShowName;
    /**
     * Set from setInfo.getShowUiType() and stays 0 without setInfo. The active panel and the exit
     * dialog need it to be below mRandom: with randonType 3, a draw of 5 shows the panel and a
     * draw of 2 does not.
     */
    private int randonType;
    private TextView OneTipTv;

    private TextView TwoTipTv;

    private TextView ThreeTipTv;

    private TextView tvCountDown;
    private TextView tvSkip;
    private RelativeLayout AdRl;
    private RelativeLayout ActiveRl;
    private ImageView shutIcon;
    private RelativeLayout AdMiddleRl;

    private RelativeLayout mFl_webView_layout;
    private SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Countdown for the screen. Non-video ads create it in onCreate; video ads create it in
     * onPrepared, so surfaceCreated treats a non-null value as a sign that the video is already
     * prepared.
     */
    private TimeCount time;
    volatile private boolean isVideoEnd = false;

    private BootReceiver bootReceiver;
    /**
     * When true, onResume shows a tap-to-open overlay after the install instead of closing at
     * once.
     */
    private boolean isForceOpen = true;
    private MyAppService appService;
    /**
     * Set once bindService has been called, so that onDestroy unbinds only a connection that was
     * actually requested.
     */
    private boolean mBindService = false;
    // 申请查看使用情况权限的requestCode
    private static final int REQUESTCODE_USAGE = 1232;
    private static final String TAG = "PELMELIX";
    /* 活跃广告弹框相关 */
    private int mRandom;

    /**
     * Found lazily in onResume; once it is non-null its click listener is already attached and is
     * not attached again.
     */
    RelativeLayout viewBg;

    public class EndBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Drawn once in onCreate. When it is 2 or 3, the first tap on the close icon starts a download
     * instead of closing and sets num to 5, so the next tap takes the normal close path.
     */
    int num = 0;

    /**
     * appService stays null until the connection arrives and returns to null on disconnect.
     * onDestroy unbinds whenever a bind was made (mBindService), connected or not.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be MyAppService.MyAppBinder for this cast to succeed.
            appService = ((MyAppService.MyAppBinder) service).getService();
            // The service gets the duration and the target package, and also conn itself.
            appService.startCountdown(activityTime, mPakeName, conn);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            appService = null;
        }
    };

    // 绑定计时服务并启动目标应用
    private void startService(String pkgName) {
        // 5.0以上判断是否有查看使用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without usage-access permission, this opens the system settings and returns. Nothing
            // is bound or launched on this tap; onActivityResult goes on once it is granted.
            if (!SystemTool.canReadUsageStats(this) && SystemTool.hasUsageAccessSettings(this)) {
                // The toast text explains why the settings page is opening; the request code lets
                // onActivityResult recognise the return from it.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                Toast.makeText(this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, REQUESTCODE_USAGE);
                return;
            }
        }
        // The bind goes through the application context, and onDestroy unbinds through the same
        // context, as unbindService requires.
        Intent intent = new Intent(this, MyAppService.class);
        intent.putExtra("activityTime", activityTime);
        if (conn != null) {
            getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            mBindService = true;
        }
        // This is null when the package has no launchable activity. The service has already been
        // bound by then, but no app is opened.
        Intent ldIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (ldIntent != null) {
            startActivity(ldIntent);
        }
    }

    /**
     * Only the usage-access request code is handled here, and only once access is granted; a
     * refusal leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the usage-access settings: once it is granted, the claim goes on.
        if (requestCode == REQUESTCODE_USAGE && SystemTool.canReadUsageStats(this)) {
            startService(mPakeName);
        }
    }

    /**
     * isInstall is checked again on every tap, so an app installed while the screen was open
     * switches both buttons from download to claim.
     */
    @Override
    public void onClick(View v) {
        Log.e(TAG, "-- view.getId()  =" + v.getId());
        boolean isInstall = ToolUtil.isPkgInstalled(mContext, mPakeName);
        Log.e(TAG, "-- isInstall  =" + isInstall);
        if (v.getId() == R.id.lingqu_btn) {
            // 领取奖励
            if (isInstall) {
                startService(mPakeName);
                // Each claim tap replaces the game-time listener. When it fires, onAppActive
                // records ACTIVE and reports it, then onAwakened reaches this screen's handler,
                // which closes the screen.
                GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                    @Override
                    public void listener(int time) {
                        AdStateListenerManage.getInstance().onAppActive(mAdEntity);
                        AdStateListenerManage.getInstance().onAwakened();
                        Log.i(TAG, "--pkgName---"+mPakeName+ "回调时间---" + time);
                    }
                });
            } else {
                clickDownBtn();
            }
        } else if (v.getId() == R.id.tvSkip) {
            if (isVideoType) {
                // A new number is drawn on every skip. The close icon's handler reads the same
                // mRandom later, so the exit-dialog choice matches the panel choice made here.
                mRandom = ToolUtil.getNum(10);
                // 视频类型
                if (times < TotleTimes && mAdEntity.mAdType.name().equals("APP") && randonType < mRandom) {
                    // 展示活跃广告
                    ActiveRl.setVisibility(View.VISIBLE);
                    // The active panel needs all three conditions: views left, an APP-type entity
                    // and randonType below the draw. Failing any one of them shows the middle
                    // panel instead.
                    AdMiddleRl.setVisibility(View.GONE);
                } else {
                    ActiveRl.setVisibility(View.GONE);
                    AdMiddleRl.setVisibility(View.VISIBLE);
                }
            } else {
                // 非视频
                ActiveRl.setVisibility(View.GONE);
                AdMiddleRl.setVisibility(View.VISIBLE);

            }
            // After a skip only the close icon stays; the skip label and the countdown are hidden.
            shutIcon.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.GONE);
        } else if (v.getId() == R.id.install_btn) {
            // 点击安装按钮
            if (isInstall) {
                Toast.makeText(mContext, "已安装，请点击领取按钮", Toast.LENGTH_SHORT).show();
            } else {
                clickDownBtn();
            }
        } else {
            // Any other view that has this listener, the ad layer AdRl or the middle panel, starts
            // a download.
            clickDownBtn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jl_activity_tx_reward);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The intent extras are read first, so that isVideoType here and channel for getChannelSet
        // hold the values passed in.
        receiveMessage();
        // This depends on isVideoType, which receiveMessage has just set from the intent.
        mAdShowType = isVideoType ? TxUiManage.AdShowType.TYPE_VIDEO : TxUiManage.AdShowType.TYPE_APP;
        tvCountDown = findViewById(R.id.tvCountDown);
        // A non-video ad gets a 10-second countdown that ticks once a second. It is only created
        // here; initView starts it.
        if (!isVideoType) {
            // 开启倒计时
            time = new TimeCount(10 * 1000, 1000);
        }
        num = ToolUtil.getNum(6);
        installBtn = findViewById(R.id.install_btn);
        installBtn.setOnClickListener(this);
        activityBtn = findViewById(R.id.lingqu_btn);
        activityBtn.setOnClickListener(this);
        OneTipTv = findViewById(R.id.one_tx);
        TwoTipTv = findViewById(R.id.two_tx);
        ThreeTipTv = findViewById(R.id.three_tip_tv);
        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
        shutIcon = findViewById(R.id.shut);
        // 点击区域广告层
        AdRl = findViewById(R.id.ad_rl);
        ActiveRl = findViewById(R.id.ad_active_rl);
        AdRl.setOnClickListener(this);
        shutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtil.log("num == " + num);
                // Example: num 3 means the first tap calls clickDownBtn and sets num to 5; the
                // second tap then reaches the dialog or close check.
                if (num == 2 || num == 3) {
                    num = 5;
                    clickDownBtn();
                } else {
                    // These are the same conditions that showed the active panel, so the exit
                    // dialog appears only when that panel could have been shown.
                    if (times < TotleTimes && randonType < mRandom &&
                            mAdEntity.mAdType.name().equals("APP")) {
                        //展示Dialog
                        showTipDialog(mAdEntity, mContext);
                    } else {
                        // This sends the close through the listener manager, whose handler
                        // registered below also calls requestFinish.
                        AdStateListenerManage.getInstance().onClosed(mAdEntity, taskStatus);
                        requestFinish();
                    }
                }
            }
        });
        AdMiddleRl = findViewById(R.id.fl_view_layout);
        AdMiddleRl.setOnClickListener(this);
        // Each handler forwards its event to the ad manager and then to OutterAdStateListener when
        // one is set. The handlers for display, click, download start, download finish, install
        // and active also store taskStatus and report the event with submitBy.
        AdStateListenerManage.getInstance().setAdStateListener(new AdStateListener() {
            @Override
            public void onLoadFail(String errorMessage) {
                taskStatus = TaskStatus.LOAD_FAIL;
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onLoadFail(errorMessage);
                }
            }

            @Override
            public void onAdDisplay(StyleAdEntity styleAdEntity) {
                taskStatus = TaskStatus.DISPLAY;
                TxAdManage.getInstance().getAdManager().onAdDisplay(styleAdEntity);
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAdDisplay(styleAdEntity);
                }
                // The event label and a type code picked by isVideoType are sent along with
                // channel.
                submitBy("展示", isVideoType ? 104 : 103, channel);

                if (isVideoType) {
                    // 处理广告上报
                    if (mListenTask == null) {
                        mListenTask = new ListenTask();
                        mListenTask.setStyleAdEntity(mAdEntity);
                        mListenTask.setCoinTask(mCoinTask);
                    }
                    TxUiManage.processSubmitTask(getApplicationContext(), mListenTask);
                }
            }

            @Override
            public void onAdClick(StyleAdEntity styleAdEntity) {
                taskStatus = TaskStatus.CLICK;
                TxAdManage.getInstance().getAdManager().onAdClick(styleAdEntity);
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAdClick(styleAdEntity);
                }
                submitBy("点击", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onDownloadStart(StyleAdEntity styleAdEntity) {
                taskStatus = TaskStatus.DOWNLOAD_START;
                TxAdManage.getInstance().getAdManager().onAdAppDownloadStart(styleAdEntity);
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onDownloadStart(styleAdEntity);
                }
                submitBy("下载开始", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onDownloadFinished(StyleAdEntity styleAdEntity, String apkPath) {
                taskStatus = TaskStatus.DOWNLOAD_FINISH;
                TxAdManage.getInstance().getAdManager().onAdAppDownloadSucceed(styleAdEntity, apkPath);

                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onDownloadFinished(styleAdEntity, apkPath);
                }
                submitBy("下载成功", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onInstalled(StyleAdEntity styleAdEntity, String pkgName) {
                taskStatus = TaskStatus.INSTALL;
                TxAdManage.getInstance().getAdManager().onAdAppInstall(styleAdEntity);
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onInstalled(styleAdEntity, pkgName);
                }

                submitBy("安装", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onAppActive(StyleAdEntity styleAdEntity) {
                taskStatus = TaskStatus.ACTIVE;
                TxAdManage.getInstance().getAdManager().onAdAppActive(styleAdEntity);
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAppActive(styleAdEntity);
                }
                submitBy("激活", isVideoType ? 104 : 103, channel);
            }

            @Override
            public void onClosed(StyleAdEntity styleAdEntity,
                                 TaskStatus taskStatus) {
                if (styleAdEntity != null) {
                    TxAdManage.getInstance().getAdManager()
                            .onAdDisplay(styleAdEntity);
                }
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onClosed(styleAdEntity, taskStatus);
                }
                requestFinish();
            }

            @Override
            public void onAwakened() {
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAwakened();
                }
                requestFinish();
            }

        });
        // channel here is the value receiveMessage read from the intent, and may be null if the
        // extra was absent.
        getChannelSet(channel, 104, ToolUtil.getPackageName(mContext));
        // The broadcast name is cut after its first ':'. "package:com.example.app" gives
        // "com.example.app"; a name with no ':' gives indexOf -1, so the whole name is kept.
        BootReceiverListener.getInstance().setListener(new BootReceiverListener.BootListener() {
            @Override
            public void listener(String name) {
                if (!TextUtils.isEmpty(name)) {
                    String pkgName = name.substring(name.indexOf(":") + 1);
                    Log.e(TAG, "完成" + name.substring(name.indexOf(":") + 1));
                    Log.e(TAG, "mAdEntity.mPkgName" + mAdEntity.mPkgName);
                    TxUiManage.reportInstall(name.substring(name.indexOf(":") + 1));
                    // Only the ad's own package raises onInstalled, which moves taskStatus to
                    // INSTALL; other packages are reported only through reportInstall.
                    if (pkgName.equals(mAdEntity.mPkgName)) {
                        AdStateListenerManage.getInstance().onInstalled(
                                mAdEntity, "");
                    }
                }

            }
        });
    }

    /**
     * Missing extras fall back to the defaults given here. An exception is printed and then
     * dropped, which leaves the field values as declared.
     */
    private void receiveMessage() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                TotleTimes = intent.getIntExtra("TotleTimes", 5);
                times = intent.getIntExtra("times", 0);
                nShowCoin = intent.getIntExtra("coin", 0);
                activityTime = intent.getIntExtra("time",
                        30);
                isVideoType = intent.getBooleanExtra(
                        "isVideoType", true);
                isForceOpen = intent.getBooleanExtra(
                        "isForceOpen", true);
                channel = intent.getStringExtra("channel");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both ad panels from mAdEntity. It then either builds the video surface or, for a
     * non-video ad, goes straight to the end panels and starts the countdown.
     */
    @Override
    protected void initView() {
        if (null != setInfo) {
            nShowName = setInfo.getCreditName();
            randonType = setInfo.getShowUiType();
        }

        TextView item_ad_big_pic_sub_title = findViewById(R.id.item_ad_big_pic_sub_title);
        ImageView item_ad_big_pic_icon = findViewById(R.id.item_ad_big_pic_icon);
        Button bigPicBtn = findViewById(R.id.item_ad_big_pic_btn);

        TextView item_ad_big_pic_title = findViewById(R.id.item_ad_big_pic_title);
        item_ad_big_pic_title.setText(mAdEntity.mMainTitle);
        item_ad_big_pic_sub_title.setText(mAdEntity.mSubTitle);
        mMainImageLoader.showImageByThread(item_ad_big_pic_icon, mAdEntity.mIconUrl);

        TextView item_ad_big_pic_middle_title = findViewById(R.id.item_ad_big_pic_middle_title);
        TextView item_ad_big_pic_sub_middle_title = findViewById(R.id.item_ad_big_pic_sub_middle_title);
        ImageView item_ad_big_pic_middle_icon = findViewById(R.id.item_ad_big_pic_middle_icon);
        TextView num_down = findViewById(R.id.num_down);
        Button item_ad_big_pic_middle_btn = findViewById(R.id.item_ad_big_pic_middle_btn);

        TextView item_ad_big_pic_middle_coin = findViewById(R.id.item_ad_big_pic_middle_coin);

        Random r = new Random();
        // The count shown is random, between 6658 and 15545 (0–8887 plus 6658).
        int one = r.nextInt(8888);
        one = one + 6658;

        num_down.setText("今日已有" + one + "人领取奖励");
        item_ad_big_pic_middle_title.setText(mAdEntity.mMainTitle);
        item_ad_big_pic_sub_middle_title.setText(mAdEntity.mSubTitle);
        item_ad_big_pic_middle_coin.setText("+" + nShowCoin + nShowName);
        if (nShowCoin > 0) {
            item_ad_big_pic_middle_coin.setVisibility(View.VISIBLE);

        } else {
            item_ad_big_pic_middle_coin.setVisibility(View.INVISIBLE);

        }

        String str = "下载试玩才能获取" + nShowCoin + nShowName;
        // The prefix before the coin is 8 characters long, so the colour covers the coin digits: a
        // coin of 50 colours indexes 8 to 10.
        ToolUtil.setTextViewColors(mContext, ThreeTipTv, str, 8, 8 + ("" + nShowCoin).length(), Color.parseColor("#ff8033"), 1.0f);

        String strOne = "安装" + mAdEntity.mSubTitle;
        OneTipTv.setText(strOne);

        String strTwo = "领取" + nShowCoin + nShowName;
        // Here the prefix before the coin is 2 characters long, so a coin of 50 colours indexes 2
        // to 4.
        ToolUtil.setTextViewColors(mContext, TwoTipTv, strTwo, 2, 2 + ("" + nShowCoin).length(), Color.parseColor("#ff8033"), 1.0f);

        mPopImageLoader.showImageByThread(item_ad_big_pic_middle_icon, mAdEntity.mIconUrl);

        // An ad with a download URL shows download labels; any other ad shows view labels.
        if (!TextUtils.isEmpty(mAdEntity.mDownloadUrl)) {
            item_ad_big_pic_middle_btn.setText("立即下载");
            bigPicBtn.setText("立即下载");
        } else {
            item_ad_big_pic_middle_btn.setText("查看领金币");
            bigPicBtn.setText("立即查看");
        }
        if (isVideoType) {
            mSurfaceView = new SurfaceView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(lp);

            // The container stays invisible while the surface is being swapped in, and
            // removeAllViews leaves only the new surface inside it.
            mFl_webView_layout = findViewById(R.id.fl_web_view_layout);
            mFl_webView_layout.setVisibility(View.INVISIBLE);
            mFl_webView_layout.removeAllViews();
            mFl_webView_layout.addView(mSurfaceView);

            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The player is created on the first surface only; a later surface is attached
                    // to the existing player in the else branch.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDisplay(holder);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                Log.d("onVideoSizeChanged", "w:" + width + " h:" + height);
                                // Fits the video into the surface while keeping its aspect ratio.
                                // For a 1080x1920 box and 1280x720 video, wRatio 0.84 is less than
                                // hRatio 2.67, so the height becomes 1080/1.78 = 607 and the fixed
                                // size is 1080x607.
                                int vWidth = mSurfaceView.getWidth();
                                int vHeight = mSurfaceView.getHeight();
                                float wRatio = vWidth / (float) mp.getVideoWidth();
                                float hRatio = vHeight / (float) mp.getVideoHeight();
                                Log.i(TAG, String.format("startVideoPlayback @ video %dx%d - box %dx%d",
                                        mp.getVideoWidth(), mp.getVideoHeight(), vWidth, vHeight));
                                float ratio = mp.getVideoWidth()
                                        / (float) mp.getVideoHeight();
                                if (wRatio > hRatio) {
                                    vWidth = (int) (ratio * vHeight);
                                } else {
                                    vHeight = (int) (vWidth / ratio);
                                }
                                Log.i(TAG, String.format("Scaled to %dx%d", vWidth, vHeight));
                                mSurfaceHolder.setFixedSize(vWidth, vHeight);
                            }
                        });
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The countdown follows the video's length. A clip of 5000 ms or
                                // less gets 6 s; a 15000 ms clip gets 15500 ms, so its first tick
                                // shows 15.
                                if (!mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.start();
                                    int totalTime = mMediaPlayer.getDuration();
                                    if (totalTime <= 5 * 1000) {
                                        time = new TimeCount(6 * 1000, 1000);
                                    } else {
                                        time = new TimeCount(totalTime + 500, 1000);
                                    }
                                    if (time != null) {
                                        time.start();
                                    }
                                }
                            }
                        });

                        // Any playback error closes the screen. Returning false also makes
                        // MediaPlayer call the completion listener.
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                finish();
                                return false;
                            }
                        });

                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        });

                        // The video prepares in the background and onPrepared starts it. A source that
                        // cannot be set closes the screen, as a playback error does.
                        try {
                            // prepareAsync returns at once; onPrepared starts playback and the
                            // countdown when preparation finishes.
                            mMediaPlayer.setDataSource(mContext, Uri.parse(mAdEntity.mVideoUrl));
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        // A surface recreated after returning to the screen is reattached to the
                        // existing player.
                        mMediaPlayer.setDisplay(holder);
                        // A video still preparing (no countdown yet) is started by onPrepared.
                        if (time != null) {
                            mMediaPlayer.start();
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
            });
            mFl_webView_layout.setVisibility(View.VISIBLE);
        } else {
            // A non-video ad skips straight to the end panels, but the close icon stays hidden
            // until the countdown finishes.
            onClick(tvSkip);
            shutIcon.setVisibility(View.GONE);
        }

        if (!isVideoType) {
            if (null != time) {
                time.start();
            }
        }
    }

    /**
     * Drives the countdown label. When it finishes it does what a skip tap does and sends the
     * display event once, guarded by isAdDisplaySend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // This brings up the end panels and the close icon, as a tap on skip would.
            TxRewardActivity.this.onClick(tvSkip);
            if (!isAdDisplaySend) {
                AdStateListenerManage.getInstance().onAdDisplay(mAdEntity);
                isAdDisplaySend = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvCountDown.setVisibility(View.VISIBLE);
            shutIcon.setVisibility(View.GONE);
            // The division is integer, so a tick with 15500 ms left shows 15.
            tvCountDown.setText(millisUntilFinished / 1000 + "");
            // Fires on a tick with 18000–18999 ms left, which only a countdown longer than 18 s
            // reaches. The ad layer then slides up by its own height over one second; the
            // 10-second non-video countdown never reaches this point.
            if (millisUntilFinished / 1000 == 18) {
                AdRl.setVisibility(View.VISIBLE);
                TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                a.setDuration(1000);
                AdRl.setAnimation(a);
            }
        }
    }

    /**
     * If a download has finished and the package is now installed, the install is processed. After
     * enough views and once taskStatus is install or active, the screen either shows the open-app
     * overlay or closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (taskStatus == TaskStatus.DOWNLOAD_FINISH) {
            if (null != mListenTask) {
                if (mAdEntity != null && ToolUtil.isPkgInstalled(getApplicationContext(), mAdEntity.mPkgName)) {
                    TxUiManage.processInstalled(getApplicationContext(), mListenTask);
                }
            }
        }
        if (times >= TotleTimes && (taskStatus == TaskStatus.INSTALL || taskStatus == TaskStatus.ACTIVE)) {
                if (isForceOpen) {
                    // The overlay is wired only when mListenTask exists, and mListenTask is only
                    // created by a video ad's display. Without it and without an earlier overlay,
                    // nothing is shown here.
                    if (viewBg == null && mListenTask != null) {
                        viewBg = findViewById(R.id.rl_notify_open);
                        viewBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("onResume", "ViewBg on click");
                                // The tap does nothing once the screen is finishing or the task
                                // has no package name.
                                if (isFinishing() || mContext == null || mListenTask == null
                                        || mListenTask.getStyleAdEntity() == null
                                        || TextUtils.isEmpty(mListenTask.getStyleAdEntity().mPkgName)) {
                                    return;
                                }
                                /* 启动其他app */
                                if (mContext.getApplicationContext() != null
                                        && mContext.getApplicationContext().getPackageManager() != null) {
                                    Intent ldIntent = mContext.getApplicationContext()
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(mListenTask.getStyleAdEntity().mPkgName);
                                    if (ldIntent != null) {
                                        mContext.getApplicationContext().startActivity(ldIntent);
                                    }
                                }
                                // The task is submitted and the close is reported with ACTIVE,
                                // whether or not a launch intent was found.
                                TxUiManage.processSubmitTask(getApplicationContext(), mListenTask);
                                AdStateListenerManage.getInstance().onClosed(null, TaskStatus.ACTIVE);
                                requestFinish();
                            }
                        });
                    }
                    if (viewBg != null) {
                        viewBg.setVisibility(View.VISIBLE);
                        showToast("请点击屏幕,启动目标应用以获得积分", true);
                    }
                } else {
                    AdStateListenerManage.getInstance().onClosed(null, TaskStatus.ACTIVE);
                    requestFinish();
                }
            }


            // Restarts only a video that onPause paused; isPaused keeps a video that had stopped
            // by itself from restarting.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && isPaused) {
                isPaused = false;
                mMediaPlayer.start();
            }
        }

    boolean isPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is set only when the video was actually playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPaused = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered once, on the first start, so a return to this screen adds no second receiver.
        if (bootReceiver != null) {
            return;
        }
        bootReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        // Package add and remove broadcasts match this filter only because of the "package" data
        // scheme added below.
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getApplicationContext().registerReceiver(bootReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish and onTick from touching views after destroy.
        if (time != null) {
            time.cancel();
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            // The player is released here; the fields are not cleared.
            mMediaPlayer.release();
        }
        // A bind that never connected, or whose service disconnected, is unbound too.
        if (mBindService) {
            if (null != conn) {
                getApplicationContext().unbindService(conn);
            }
        }
        if (bootReceiver != null) {
            getApplicationContext().unregisterReceiver(bootReceiver);
        }
    }

    /**
     * Asks the user to confirm leaving without the reward. Confirming hides the toast, reports the
     * close with the current taskStatus and finishes the screen; cancelling only dismisses the
     * dialog, so the user stays on the screen.
     */
    public void showTipDialog(final StyleAdEntity entity, Context mContext) {

        final CustomDialog dialog = new CustomDialog(mContext, true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(mContext, R.layout.jl_dialog_tip_layout, null);

        TextView tv_dialog_title = view.findViewById(R.id.dialog_title);

        tv_dialog_title.setText("退出界面将无法获取奖励哦，是否退出");

        TextView tv_dialog_money = view.findViewById(R.id.dialog_coin);


        // As in the middle panel, a coin of 0 hides this label instead of showing "+0".
        tv_dialog_money.setText("+" + nShowCoin + nShowName);
        if (nShowCoin > 0) {
            tv_dialog_money.setVisibility(View.VISIBLE);
        } else {
            tv_dialog_money.setVisibility(View.GONE);

        }
        Button btn_sure = view.findViewById(R.id.dialog_b_space);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHideListener.getInstance().sendToastHide(true);
                dialog.dismiss();
                AdStateListenerManage.getInstance().onClosed(entity, taskStatus);
                requestFinish();
            }
        });


        Button dialog_b_cancel = view.findViewById(R.id.dialog_b_cancel);
        dialog_b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();

    }
}
