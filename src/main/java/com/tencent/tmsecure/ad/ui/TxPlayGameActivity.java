/*
 * Shows a list of ad apps that the user can download, install and then play for a set time to earn
 * a coin reward. The launching intent supplies the play time, the reward, the coin name and the
 * channel. A shared data listener delivers the ad list, and the nested adapter draws one row per
 * app. Each row's button label comes from markers saved in the preferences store and holds that
 * row's state: download, install, claim, or already claimed. Claiming starts the chosen app, then
 * binds a countdown service, and a game-time callback marks the row claimed. Every ad lifecycle
 * event is stored in taskStatus, forwarded to the outer listener and, for most events, reported
 * with the channel.
 */
package com.tencent.tmsecure.ad.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.okdownload.DownloadListner;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.AdStateListenerManage;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.BootReceiverListener;
import com.tencent.tmsecure.ad.util.DataListener;
import com.tencent.tmsecure.ad.util.DataUtils;
import com.tencent.tmsecure.ad.util.DownloadUtils;
import com.tencent.tmsecure.ad.util.GameTimeListener;
import com.tencent.tmsecure.ad.util.GlideLoadUtils;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.tencent.tmsecure.ad.util.SharedPreferences;
import com.tencent.tmsecure.ad.util.StyleAdEntityList;
import com.tencent.tmsecure.ad.util.SystemTool;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToolUtil;
import com.tencent.tmsecure.ad.util.TxAdManage;
import com.pelmelix.module.ad.StyleAdEntity;

import java.util.ArrayList;

/**
 * Works as both the task list screen and the ad state sink: the listener set in onCreate receives
 * events from the adapter, the download callbacks and the game-time callback.
 */
public class TxPlayGameActivity extends TxBaseActivity {
    private long requestId;
    private DownloadManager downloadManager;
    private ImageView btn_title_back;
    private MyAppService appService;
    /**
     * Required play time in seconds, read from the "time" extra; it is shown in each row's
     * requirement text and passed to the countdown service.
     */
    private int time;
    private ArrayList<StyleAdEntityList> styleAdEntityList;
    /**
     * Reward amount and coin name are kept as strings and joined straight into each row's reward
     * text.
     */
    private String nShowCoin;
    private String coinName;
    private TaskListAdapter adapter;
    private int nCloseSecond = 0;
    Handler mUpdateUIHandler = null;
    private String pkgName;
    private LinearLayout linlay;
    /**
     * Static because the static nested TaskListAdapter reads it in updateSingle and has no
     * reference to the outer activity.
     */
    private static ListView mListview;
    protected Context mContext;
    private boolean ReceiverTag;
    /**
     * Set only after bindService is called, so onDestroy unbinds only a connection this activity
     * actually made.
     */
    private boolean mBindService = false;
    private EndBindReceiver receiver;
    private StyleAdEntity styleAdEntity1;
    private static final int REQUESTCODE_USAGE = 1232;
    private static final int REQUESTCODE_OVER = 1234;
    /**
     * Package of the app chosen for play; onActivityResult and the service connection read it
     * after startService has returned.
     */
    private String mPakeName;
    private String mPkgNameRemove;
    /**
     * Reporting channel from the intent; getChannelSet and every submitBy call pass it on, and it
     * stays null if the intent had no extras.
     */
    private String channel;
    private String substr1;
    private BootReceiver bootReceiver;
    private int listCount = 5;
    private boolean mSpListData = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_tx_play_game);

        // The tag and the receiver are both set here, so the registration below always runs;
        // onDestroy clears the tag once it has unregistered.
        ReceiverTag = true;
        receiver = new EndBindReceiver();

        btn_title_back = findViewById(R.id.btn_title_back);
        linlay = findViewById(R.id.linlay);

        if (ReceiverTag && receiver != null) {
            IntentFilter filter = new IntentFilter("com.tencent.tmsecure.ad.ui.TxPlayGameActivity.EndReceiver");
            getApplicationContext().registerReceiver(receiver, filter);
        }

        // Must run before getChannelSet and initData, because they read channel, time, nShowCoin
        // and coinName, which this call fills in.
        receiveMessage();
        getChannelSet(channel, 103, ToolUtil.getPackageName(this));
        mListview = findViewById(R.id.tx_play_lv);
        initData();

        btn_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each callback sets the inherited taskStatus first, then notifies the ad manager, then
        // forwards to OutterAdStateListener when one is set, and finally reports the event with id
        // 103 and the channel.
        AdStateListenerManage.getInstance().setAdStateListener(new AdStateListener() {
            @Override
            public void onLoadFail(String reason) {
                taskStatus = TaskStatus.LOAD_FAIL;
                Log.i("TAG", "onLoadFail");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onLoadFail(reason);
                }
            }

            @Override
            public void onAdDisplay(StyleAdEntity adentity) {
                taskStatus = TaskStatus.DISPLAY;
                TxAdManage.getInstance().getAdManager().onAdDisplay(adentity);
                Log.i("TAG", "onAdDisplay");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAdDisplay(adentity);
                }
                submitBy("展示", 103, channel);
            }

            @Override
            public void onAdClick(StyleAdEntity adentity) {
                taskStatus = TaskStatus.CLICK;
                TxAdManage.getInstance().getAdManager().onAdClick(adentity);
                Log.i("TAG", "onAdClick");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAdClick(adentity);
                }
                submitBy("点击", 103, channel);
            }

            @Override
            public void onDownloadStart(StyleAdEntity adentity) {
                taskStatus = TaskStatus.DOWNLOAD_START;
                TxAdManage.getInstance().getAdManager().onAdAppDownloadStart(adentity);
                Log.i("TAG", "onDownloadStart");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onDownloadStart(adentity);
                }
                submitBy("下载开始", 103, channel);
            }

            @Override
            public void onDownloadFinished(StyleAdEntity adentity, String pkgPath) {
                taskStatus = TaskStatus.DOWNLOAD_FINISH;
                TxAdManage.getInstance().getAdManager().onAdAppDownloadSucceed(adentity, pkgPath);
                Log.i("TAG", "onDownloadFinished");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onDownloadFinished(adentity, pkgPath);
                }
                submitBy("下载成功", 103, channel);
            }

            @Override
            public void onInstalled(StyleAdEntity adentity, String packageName) {
                taskStatus = TaskStatus.INSTALL;
                TxAdManage.getInstance().getAdManager().onAdAppInstall(adentity);
                Log.i("TAG", "onInstalled");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onInstalled(adentity, packageName);
                }
                submitBy("安装", 103, channel);
            }


            @Override
            public void onAppActive(StyleAdEntity adentity) {
                taskStatus = TaskStatus.ACTIVE;
                TxAdManage.getInstance().getAdManager().onAdAppActive(adentity);
                Log.i("TAG", "onAppActive");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAppActive(adentity);
                }
                submitBy("激活", 103, channel);
            }

            // Closing and awakening only log and forward; they leave taskStatus as it was and send
            // no report.
            @Override
            public void onClosed(StyleAdEntity adentity, TaskStatus taskStatus) {
                Log.i("TAG", "onClosed");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onClosed(adentity, taskStatus);
                }
            }
            @Override
            public void onAwakened() {
                Log.i("TAG", "onAwakened");
                if (OutterAdStateListener != null) {
                    OutterAdStateListener.onAwakened();
                }
            }
        });
    }

    /**
     * -----------数据设置-----------
     */
    private void initData() {
        // The ad list reaches this listener from outside; each delivery builds a new adapter, so
        // row state is always redrawn from the preference markers.
        DataListener.getInstance().setListener(new DataListener.Listener() {

            @Override
            public void listener(final ArrayList<StyleAdEntity> list) {
                Log.e("TAG", "显示" + "  list" + list);
                if (list != null && !list.isEmpty()) {
                    linlay.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    Log.e("TAG", "显示" + "  list" + list.size());
                    // Drops apps that were hidden earlier through their "pb" marker. The i-- keeps
                    // the element that shifts into slot i from being skipped: if slots 1 and 2 are
                    // both hidden, removing slot 1 moves the old slot 2 into slot 1, and that slot
                    // is checked again.
                    for (int i = 0; i < list.size(); i++) {
                        String packageNameIsEquals = SharedPreferences.getInstance(TxPlayGameActivity.this).
                                getString(list.get(i).mPkgName + "pb");
                        if (!TextUtils.isEmpty(packageNameIsEquals)
                                && list.get(i).mPkgName.equals(packageNameIsEquals)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    adapter = new TaskListAdapter(TxPlayGameActivity.this, R.layout.list_task_layout,
                            list, time, nShowCoin, coinName);
                    mListview.setAdapter(adapter);
                } else {
                    // An empty or null list shows the placeholder layout and returns before
                    // initAdp, since no new adapter exists for it.
                    mListview.setVisibility(View.GONE);
                    linlay.setVisibility(View.VISIBLE);
                    return;
                }
                // Receives the filtered list, so the positions the adapter reports match indices
                // in this list.
                initAdp(list);
            }

            private void initAdp(final ArrayList<StyleAdEntity> list) {
                adapter.setOnItemOnClickListenter(new TaskListAdapter.OnItemOnClickListenter() {

                    @Override
                    public void OnClickListenters(final int position, String pkgName) {
                        // Saved before startService, because startService may return early to ask
                        // for usage access and the retry in onActivityResult needs the name.
                        mPakeName = pkgName;
                        startService(mPakeName);

                        // Only one game-time listener is held, so each claim replaces the one
                        // before it; the callback closes over this row's position.
                        GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {

                            @Override
                            public void listener(int mTimes) {
                                // The "sp" marker makes getView show the claimed label. The plain
                                // package key holds the claim time, which the DOWNLOAD branch
                                // later checks against a 24-hour window.
                                SharedPreferences.getInstance(TxPlayGameActivity.this).
                                        saveString(list.get(position).mPkgName + "sp", list.get(position).mPkgName);
                                SharedPreferences.getInstance(TxPlayGameActivity.this)
                                        .saveString(list.get(position).mPkgName, DataUtils.getDateToString(System.currentTimeMillis()));
                                AdStateListenerManage.getInstance().onAppActive(list.get(position));
                                AdStateListenerManage.getInstance().onAwakened();
                                Log.i("PELMELIX", "--pkgName" + list.get(position).mPkgName + "---" + mTimes + "回调时间" + "---" + list.get(position).mPkgName + "sp");
                                // The game-time callback may arrive off the main thread, so the
                                // button change is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateOne(position);
                                    }
                                });
                            }
                        });
                    }

                    // ListView children exist only for visible rows, so the child index is the
                    // list position minus the first visible position. For example, position 7 with
                    // row 5 first visible is child 2. Rows off screen get their claimed label from
                    // the saved marker when getView redraws them.
                    private void updateOne(int index) {
                        //得到第一个可显示控件的位置
                        int visiblePosition = mListview.getFirstVisiblePosition();
                        //只有可显示控件才需要更新即可
                        //比较需要更新的Item的位置是否在第一个item到最后一个item之间
                        if (index >= visiblePosition && index <= mListview.getLastVisiblePosition()) {
                            //获取对应位置view
                            View view = mListview.getChildAt(index - visiblePosition);
                            Button btn = view.findViewById(R.id.btn);
                            btn.setBackgroundResource(R.drawable.sw_btn_ylq);
                            btn.setText("已领取");
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves all fields at their defaults when the intent has no extras, so time becomes 0 and the
     * strings stay null.
     */
    private void receiveMessage() {
        try {
            Intent intent = getIntent();
            if (null == intent || null == intent.getExtras()) {
                return;
            }

            time = intent.getIntExtra("time", 0);
            nShowCoin = intent.getStringExtra("coin");
            coinName = intent.getStringExtra("name");
            nCloseSecond = intent.getIntExtra("closeSecond", 0);

            channel = intent.getStringExtra("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void requestFinish() {
        try {
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class EndBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Launches the chosen app only once usage access is available. On API 21 and higher, without
     * that access, it opens the usage access settings and returns, and onActivityResult calls it
     * again. If the device has no such settings screen, it goes on without access.
     */
    private void startService(String packageName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!SystemTool.canReadUsageStats(this)) {
                if (SystemTool.hasUsageAccessSettings(this)) {
                    Intent intentSetting = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    Toast.makeText(TxPlayGameActivity.this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
                    startActivityForResult(intentSetting, REQUESTCODE_USAGE);
                    return;
                }
            }
        }

        // The service gets the play time as an extra and again through startCountdown once the
        // connection is made.
        Intent intentService = new Intent(this, MyAppService.class);
        intentService.putExtra("activityTime", time);
        if (null != conn) {
            bindService(intentService, conn, Context.BIND_AUTO_CREATE);
            mBindService = true;
        }
        // The app is started straight after the bind request, so it can be in front before the
        // service connects.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    /**
     * Copies eleven fields one by one into a new StyleAdEntity; any other field of the result
     * keeps its default value.
     */
    public static StyleAdEntity toMyAdEntity(StyleAdEntityList entityList) {
        StyleAdEntity entity = new StyleAdEntity();
        entity.mAdStyle = entityList.mAdStyle;
        entity.mStyleId = entityList.mStyleId;
        entity.mMainTitle = entityList.mMainTitle;
        entity.mSubTitle = entityList.mSubTitle;
        entity.mBtnText = entityList.mBtnText;
        entity.mIconUrl = entityList.mIconUrl;
        entity.mJumpUrl = entityList.mJumpUrl;
        entity.mDownloadUrl = entityList.mDownloadUrl;
        entity.mVideoUrl = entityList.mVideoUrl;
        entity.mPkgName = entityList.mPkgName;
        entity.mAdType = entityList.mAdType;
        return entity;
    }

    /**
     * On connect, it gets the service from its binder and starts the countdown for mPakeName,
     * passing this connection along with it.
     */
    private ServiceConnection conn = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            appService = ((MyAppService.MyAppBinder) iBinder).getService();
            appService.startCountdown(time, mPakeName, conn);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            appService = null;
        }
    };


    /**
     * Both cases call startService again with the saved package name once the permission check
     * passes; a refused usage grant just ends the flow with no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            /************* 悬浮窗权限返回结果 ***************/
            case REQUESTCODE_OVER:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        // SYSTEM_ALERT_WINDOW permission not granted...
                        Toast.makeText(TxPlayGameActivity.this, "未获取到悬浮窗权限", Toast.LENGTH_SHORT).show();
                    } else {
                        startService(mPakeName);
                    }
                }
                break;
            case REQUESTCODE_USAGE:
                if (SystemTool.canReadUsageStats(this)) {
                    startService(mPakeName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws each ad row and turns clicks on the row button into download, install or claim
     * actions. The action is picked by the button's current label, so the label text is the row's
     * state, and changing the label constants changes the behaviour.
     */
    static class TaskListAdapter extends ArrayAdapter {

        int time;
        private ViewHolder holder;
        private ViewHolder proholder;
        private ViewHolder viewholder;
        private ViewHolder downholder;
        /**
         * One flag for the whole adapter: while any download started here is running, DOWNLOAD
         * clicks on every row are refused.
         */
        private boolean isDowning = false;
        private boolean btnCheck = false;
        int resourceId;
        private String apkInstallPath;
        private OnItemOnClickListenter onItemOnClickListenter;
        private com.tencent.tmsecure.ad.okdownload.DownloadManager mDownloadManager;
        private String mPkgNameRemove;
        private StyleAdEntity styleAdEntity;

        /**
         * Keeps the list it is given as data, so removals in the click handler change the same
         * list the activity filtered.
         */
        public TaskListAdapter(Context context, int textViewResourceId, ArrayList<StyleAdEntity> list, int time, String nShowCoin, String coinName) {
            super(context, textViewResourceId, list);
            this.time = time;
            data = list;
            this.nShowCoin = nShowCoin;
            this.coinName = coinName;
            resourceId = textViewResourceId;
        }

        ArrayList<StyleAdEntity> data;
        String nShowCoin;
        String coinName;
        public static final String OBTAIN = "领取";
        public static final String DOWNLOAD = "下载";
        public static final String INSTALL = "安装";
        public static final String OBTAINED = "已领取";

        /**
         * Reads the live size of data, so a row removed in the click handler disappears after
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final StyleAdEntity entity = data.get(position);
            ViewHolder holder;
            // Recycled row views reuse their ViewHolder through the view tag; that is why each
            // state branch below sets both the text and the background.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.iconImage = convertView.findViewById(R.id.img);
                holder.titleText = convertView.findViewById(R.id.task_list_tx1);
                holder.requireText = convertView.findViewById(R.id.task_list_tx2);
                holder.mBtn = convertView.findViewById(R.id.btn);
                holder.mCoin = convertView.findViewById(R.id.task_coin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final View newView = convertView;

            final ViewHolder viewHolder = holder;
            final String packageName = entity.mPkgName;
            // Marker keys in the preference store: package+"sp" means claimed, package+"an" means
            // downloaded, "package:"+package+"remove" is written by the install listener below,
            // package+"pb" means hidden, and the bare package key holds the last claim time.
            final String packageNameSp = SharedPreferences.getInstance(getContext()).getString(packageName + "sp");
            final String packageNameIsEquals = SharedPreferences.getInstance(getContext()).getString(packageName + "an");
            final String packageNameIsEqualsRemove = SharedPreferences.getInstance(getContext()).getString("package:" + packageName + "remove");
            final boolean isInstalled = ToolUtil.isPkgInstalled(getContext(), packageName);
            // Picks the base label: claimed first, then downloaded (INSTALL), otherwise DOWNLOAD.
            if (!TextUtils.isEmpty(packageNameSp)
                    && packageName.equals(packageNameSp)) {
                viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_ylq);
                viewHolder.mBtn.setText(OBTAINED);
            } else if (!TextUtils.isEmpty(packageNameIsEquals)) {
                viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_dklq);
                viewHolder.mBtn.setText(INSTALL);
            } else {
                viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_down);
                viewHolder.mBtn.setText(DOWNLOAD);
            }
            // The stored value carries the 8-character "package:" prefix, which substring(8)
            // drops; for example "package:com.a" becomes "com.a". If that app is installed, the
            // label becomes OBTAIN and replaces the base label.
            if (!TextUtils.isEmpty(packageNameIsEqualsRemove)) {
                mPkgNameRemove = packageNameIsEqualsRemove.substring(8);
                if (isInstalled && packageName.equals(mPkgNameRemove)) {
                    viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_dklq);
                    viewHolder.mBtn.setText(OBTAIN);
                }
            }
            // Brings back the claimed label over OBTAIN. For a played, installed app with an
            // install marker, the label goes OBTAINED, then OBTAIN, then OBTAINED.
            if (!TextUtils.isEmpty(packageNameSp)
                    && packageName.equals(packageNameSp) && isInstalled && packageName.equals(mPkgNameRemove)) {
                viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_ylq);
                viewHolder.mBtn.setText(OBTAINED);
            }

            mDownloadManager = com.tencent.tmsecure.ad.okdownload.DownloadManager.getInstance();
            GlideLoadUtils.getInstance().glideLoad(convertView.getContext(), entity.mIconUrl, viewHolder.iconImage);
            viewHolder.titleText.setText(entity.mSubTitle);
            String strColor = "要求：注册试玩" + time + "秒";
            // The prefix before the number is 7 characters, so colouring starts at the number. The
            // end adds the digit count plus one to cover the unit after it; for time 30 that is 7
            // + 2 + 1 = 10.
            int start = 7;
            int end = start + (time + "").length() + 1;

            ToolUtil.setTextViewColors(newView.getContext(), viewHolder.requireText, strColor, start, end, Color.RED, 1.1f);
            viewHolder.mCoin.setText("奖励：+" + nShowCoin + coinName);
            viewHolder.mBtn.setTag(position);
            // The file name is the MD5 of the download URL plus ".apk", so the download, the
            // existence checks and the installer all point to the same file under the external
            // Download folder.
            final String apkSetPath = ToolUtil.getMD5(entity.mDownloadUrl) + ".apk";
            String path = Environment.getExternalStorageDirectory() + "/Download/";

            // Registers this row's URL, folder, file name and callbacks with the shared download
            // manager each time the row is drawn.
            mDownloadManager.add(entity.mDownloadUrl, path, apkSetPath, new DownloadListner() {
                @Override
                public void onFinished(String path) {
                    Log.e("PELMELIX", "onFinished");
                    isDowning = false;
                    Toast.makeText(getContext(), "下载完成!", Toast.LENGTH_SHORT).show();
                    // After scrolling the holder may show another row; this row's own button is then
                    // drawn from its saved state when it shows again.
                    boolean ownRow = Integer.valueOf(position).equals(viewHolder.mBtn.getTag());
                    if (ownRow) {
                        viewHolder.mBtn.setText("安装");
                        viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_dklq);
                    }
                    // The path is rebuilt the same way as in getView; the "an" marker is saved
                    // only when the file is really there, so the INSTALL label lasts after a
                    // redraw only in that case.
                    String apkSetPath = ToolUtil.getMD5(entity.mDownloadUrl) + ".apk";
                    apkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkSetPath;
                    if (ToolUtil.fileIsExists(apkInstallPath)) {
                        Log.i("TAG", "安装" + apkInstallPath + "包名" + apkSetPath);
                        Uri uri = Uri.parse(apkInstallPath);
                        DownloadUtils.installApk(uri, getContext());
                        AdStateListenerManage.getInstance().onDownloadFinished(entity, apkInstallPath);
                        SharedPreferences.getInstance(getContext()).
                                saveString(entity.mPkgName + "an", entity.mPkgName);
                    } else {
                        Toast.makeText(getContext(), "没有此apk,请再次点击下载", Toast.LENGTH_SHORT).show();
                        if (ownRow) {
                            viewHolder.mBtn.setText("下载");
                            viewHolder.mBtn.setBackgroundResource(R.drawable.sw_btn_down);
                        }
                    }

                }

                @Override
                public void onProgress(float progress) {
                    // Called on every progress update; it finds the row's visible view if there is
                    // one.
                    updateSingle(position);
                }

                @Override
                public void onPause() {
                    Log.e("PELMELIX", "onPause");
                    Toast.makeText(getContext(), "暂停了!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    if (Integer.valueOf(position).equals(viewHolder.mBtn.getTag())) {
                        viewHolder.mBtn.setText("下载");
                    }
                    Log.e("PELMELIX", "onCancel");
                    isDowning = false;
                    Toast.makeText(getContext(), "下载已取消!", Toast.LENGTH_SHORT).show();
                }
            });


            // Clicks less than TIME_INTERVAL (1000 ms) after the last accepted click are refused
            // with a toast. mLastClickTime belongs to the adapter, so the window covers every row
            // together.
            viewHolder.mBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    //双击过滤
                    long curClickTime = System.currentTimeMillis();
                    //判断两次点击的间隔，如果大于1000，则认为不是双击事件
                    if (curClickTime - mLastClickTime > TIME_INTERVAL) {

                        String text = viewHolder.mBtn.getText().toString();
                        // The switch matches the displayed label against the constants, so any
                        // label outside the four constants does nothing.
                        switch (text) {
                            case OBTAINED:
                                Toast.makeText(getContext(), "今日已经试玩过，请明日继续", Toast.LENGTH_SHORT).show();
                                break;
                            case OBTAIN:
                                if (!TextUtils.isEmpty(String.valueOf(position))) {
                                    onItemOnClickListenter.OnClickListenters(position, entity.mPkgName);
                                }
                                break;
                            case DOWNLOAD:
                                // A claim time under the bare package key blocks a new download
                                // for 24 hours. After that, the key is removed and the flow goes
                                // on; for example, 30 hours since the claim passes and 5 hours
                                // does not.
                                final String packageNameSp = SharedPreferences.getInstance(getContext()).getString(entity.mPkgName);
                                if (!TextUtils.isEmpty(packageNameSp)) {
                                    String timePast = DataUtils.getTimeDifferenceHour(packageNameSp, DataUtils.getNowString());
                                    double delHour = Double.parseDouble(timePast);
                                    if (delHour > 24.0) {
                                        SharedPreferences.getInstance(getContext()).
                                                remove(entity.mPkgName);
                                    } else {
                                        Toast.makeText(getContext(), "今日已经试玩过，请明日继续", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // An app that is already installed is taken out of the list and
                                // marked "pb", so initData also filters it out of later list
                                // deliveries.
                                boolean installedNow = ToolUtil.isPkgInstalled(getContext(), entity.mPkgName);
                                if (installedNow) {
                                    data.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(getContext(), "APP已安装,屏蔽", Toast.LENGTH_SHORT).show();
                                    SharedPreferences.getInstance(getContext()).
                                            saveString(entity.mPkgName + "pb", entity.mPkgName);
                                    Log.i("TAG", "屏蔽的包名" + entity.mPkgName);
                                    String packageNameIsEquals = SharedPreferences.getInstance(getContext()).getString(entity.mPkgName + "pb");
                                    Log.i("TAG", "获取屏蔽的包名" + packageNameIsEquals);
                                } else {
                                    Log.e("PELMELIX", "isDowning  =" + isDowning);
                                    // Breaks instead of returning, so mLastClickTime is still
                                    // updated for a refused click.
                                    if (isDowning) {
                                        Toast.makeText(getContext(), "下载中，请稍后...", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    String apkSetPath = ToolUtil.getMD5(entity.mDownloadUrl) + ".apk";
                                    if (!ToolUtil.fileIsExists(Environment.getExternalStorageDirectory() + "/Download/" + apkSetPath)) {
                                        isDowning = true;
                                        Toast.makeText(getContext(), "已加入下载队列中,请稍等...", Toast.LENGTH_SHORT).show();
                                        AdStateListenerManage.getInstance().onAdClick(entity);
                                        // The click event is reported even when the URL is empty
                                        // or already downloading; the download itself starts only
                                        // when neither is true.
                                        if (!TextUtils.isEmpty(entity.mDownloadUrl)
                                                && !mDownloadManager.isDownloading(entity.mDownloadUrl)) {
                                            mDownloadManager.download(entity.mDownloadUrl);
                                            // The start event is fired one second after download()
                                            // on a plain background thread, so its listeners run
                                            // off the UI thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(1000);
                                                        AdStateListenerManage.getInstance().onDownloadStart(entity);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    } else {
                                        // If the APK file is already there, the row is relabelled
                                        // INSTALL. The return skips updating mLastClickTime.
                                        updateIteman(position, newView);
                                        Toast.makeText(getContext(), "已下载,请安装", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                break;
                            case INSTALL:
                                // Installs from the hashed file path when the file exists;
                                // otherwise the row goes back to DOWNLOAD so the next click
                                // fetches the file again.
                                String apkSetPath1 = ToolUtil.getMD5(entity.mDownloadUrl) + ".apk";
                                apkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkSetPath1;
                                if (ToolUtil.fileIsExists(apkInstallPath)) {
                                    Log.i("TAG", "安装" + apkInstallPath + "包名" + apkSetPath1);
                                    Uri uri = Uri.parse(apkInstallPath);
                                    DownloadUtils.installApk(uri, getContext());
                                } else {
                                    Toast.makeText(getContext(), "没有此apk,请再次点击下载", Toast.LENGTH_SHORT).show();
                                    updateItemDown(position, newView);
                                }
                                break;
                            default:
                                break;
                        }

                        // Set only after an accepted click goes through without an early return.
                        mLastClickTime = curClickTime;
                    } else {
                        //双击事件
                        Toast.makeText(getContext(), "不要重复点击", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only one install listener is held, so the row drawn most recently replaces it. On a
            // package event, it relabels that row, saves the "remove" marker and reports the text
            // after the first colon; with no colon, indexOf gives -1 and the whole name is sent.
            BootReceiverListener.getInstance().setListener(new BootReceiverListener.BootListener() {
                @Override
                public void listener(String pkgName) {
                    if (!TextUtils.isEmpty(pkgName)) {
                            Log.e("TAG", "安装完成" + pkgName);
                            updateItem(position, newView);
                            SharedPreferences.getInstance(getContext()).
                                    saveString(pkgName + "remove", pkgName);
                        //上报安装
                        TxUiManage.reportInstall(pkgName.substring(pkgName.indexOf(":") + 1));
                    }
                }
            });
            return convertView;
        }

        /**
         * Looks up the visible button for a row with the same index rule as updateOne, and changes
         * nothing on it.
         */
        private void updateSingle(int index) {
            //得到第一个可显示控件的位置
            int visiblePosition = mListview.getFirstVisiblePosition();
            //只有可显示控件才需要更新即可
            //比较需要更新的Item的位置是否在第一个item到最后一个item之间
            if (index >= visiblePosition && index <= mListview.getLastVisiblePosition()) {
                //获取对应位置view
                View view = mListview.getChildAt(index - visiblePosition);
                Button btn = view.findViewById(R.id.btn);
            }
        }

        /**
         * Resets the given row view to DOWNLOAD through its ViewHolder tag; the view must be one
         * that getView inflated.
         */
        private void updateItemDown(int position, View view) {
            /***************更新指定位置view的方法*****************************/
            if (position > data.size()) {
                Log.e("TAG", "error：超出列表范围");
                return;
            }
            //item项的view
            downholder = (ViewHolder) view.getTag();
            downholder.mBtn.setText("下载");
            downholder.mBtn.setBackgroundResource(R.drawable.sw_btn_down);
        }

        /**
         * Relabels the given row view as INSTALL when its APK is already on disk.
         */
        private void updateIteman(int position, View view) {

            if (position > data.size()) {
                Log.e("TAG", "error：超出列表范围");
                return;
            }
            //item项的view
            holder = (ViewHolder) view.getTag();
            holder.mBtn.setText("安装");
            holder.mBtn.setBackgroundResource(R.drawable.sw_btn_dklq);

        }

        /**
         * Sets the row to OBTAIN and then calls notifyDataSetChanged, which redraws every visible
         * row from the saved markers.
         */
        private void updateItem(int position, View view) {
            /***************更新指定位置view的方法*****************************/
            if (position > data.size()) {
                Log.e("TAG", "error：超出列表范围");
                return;
            }
            //item项的view
            viewholder = (ViewHolder) view.getTag();
            viewholder.mBtn.setText("领取");
            viewholder.mBtn.setBackgroundResource(R.drawable.sw_btn_dklq);
            notifyDataSetChanged();
            Log.e("TAG", "安装完成领取");
        }

        /**
         * Caches one row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView iconImage;
            TextView titleText;
            TextView requireText;
            Button mBtn;
            TextView mCoin;
        }

        /**
         * Must be called before any OBTAIN click reaches onClick, since the listener is called
         * without a null check.
         */
        private void setOnItemOnClickListenter(OnItemOnClickListenter onItemOnClickListenter) {
            this.onItemOnClickListenter = onItemOnClickListenter;
        }

        public interface OnItemOnClickListenter {
            void OnClickListenters(int position, String pkgName);
        }

        /**
         * Time of the last accepted click in milliseconds; it starts at 0, so the first click
         * always passes.
         */
        private long mLastClickTime = 0;
        public static final long TIME_INTERVAL = 1000L;


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered once, on the first start, so a return to this screen adds no second receiver.
        if (bootReceiver != null) {
            return;
        }
        bootReceiver = new BootReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The "package" data scheme is required for the package added and removed broadcasts to
        // match this filter.
        intentFilter.addDataScheme("package");

        getApplicationContext().registerReceiver(bootReceiver, intentFilter);

    }

    /**
     * Unbinds and unregisters inside one try block, and any exception is logged instead of thrown,
     * so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (mBindService && null != conn) {
                unbindService(conn);
            }
            if (ReceiverTag && receiver != null) {
                getApplicationContext().unregisterReceiver(receiver);
                ReceiverTag = false;
            }
            if (bootReceiver != null) getApplicationContext().unregisterReceiver(bootReceiver);
        } catch (Exception e) {
            Log.e("TAG", "异常" + e.getMessage());
        }
        Log.e("TAG", "--------->onDestroy");
        super.onDestroy();
    }

    /**
     * Back finishes the activity straight away and consumes the key; all other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
