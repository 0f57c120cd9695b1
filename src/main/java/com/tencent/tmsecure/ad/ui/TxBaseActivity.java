/*
 * Base activity for ad task screens. onCreate takes the current ad entity and coin task from
 * TxUiManage. Subclasses call getChannelSet to fetch the server switches, which are stored in
 * setInfo on the UI thread before initView() is called. submitBy reports events in the background.
 * clickDownBtn either opens the ad's page, installs an already downloaded APK, or starts a
 * DownloadManager download that updates installBtn's text. ImageLoader fetches images on worker
 * threads. taskStatus and OutterAdStateListener are static and so are shared by every instance.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;
import com.tencent.tmsecure.ad.okdownload.DownloadListner;
import com.tencent.tmsecure.ad.okdownload.DownloadManager;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.AdStateListenerManage;
import com.tencent.tmsecure.ad.util.AdTaskPair;
import com.tencent.tmsecure.ad.util.DataParseComm;
import com.tencent.tmsecure.ad.util.DownloadUtils;
import com.tencent.tmsecure.ad.util.ListenTask;
import com.tencent.tmsecure.ad.util.ResponseInfo;
import com.tencent.tmsecure.ad.util.SetInfo;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.tencent.tmsecure.ad.util.ToolUtil;
import com.tencent.tmsecure.ad.util.TxAdManage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告任务界面的基类：当前广告、任务状态、调用方的监听，控制服务器的开关与事件上报，下载广告应用。
 */
public class TxBaseActivity extends Activity {
    private static final String TAG = "TxBaseActivity";
    /**
     * The response status that counts as success for both server requests.
     */
    private static final int CODE_OK = 200;

    /** 当前广告任务的状态 */
    public static TaskStatus taskStatus;
    /** 调用方（打开界面者）的监听 */
    public static AdStateListener OutterAdStateListener;

    protected Context mContext;
    protected StyleAdEntity mAdEntity;
    protected CoinTask mCoinTask;
    /** 广告应用的包名 */
    protected String mPakeName;
    protected TxUiManage.AdShowType mAdShowType;
    protected Button installBtn;
    protected Button activityBtn;
    protected ListenTask mListenTask;
    /** 控制服务器的开关，未取到时为 null */
    protected SetInfo setInfo;
    protected ImageLoader mMainImageLoader = new ImageLoader();
    protected ImageLoader mPopImageLoader = new ImageLoader();
    /** 展示事件是否已发出 */
    protected boolean isAdDisplaySend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // If TxUiManage has no pair, mAdEntity, mCoinTask and mPakeName stay null. Later methods
        // such as clickDownBtn check mAdEntity for null.
        AdTaskPair pair = TxUiManage.getAdTaskPair();
        if (pair != null) {
            mAdEntity = pair.getStyleAdEntity();
            mCoinTask = pair.getCoinTask();
            mPakeName = mAdEntity.mPkgName;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has finished.
        TxUiManage.sendTaskList();
    }

    /**
     * 开关取到（或取不到）后调用
     */
    protected void initView() {
    }

    /**
     * 从控制服务器取开关存入 setInfo，然后调用 initView()
     */
    protected void getChannelSet(String channel, int type, String pkgName) {
        // The params map is built on the calling thread and only read by the worker thread
        // afterwards. A null channel is sent as "".
        final Map<String, String> params = new HashMap<>();
        params.put("channel", channel == null ? "" : channel);
        params.put("type", String.valueOf(type));
        params.put("pkg", pkgName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info = DataParseComm.parseResponseInfo(TxAdManage.getInstance().request("txad/set", params, false));
                // setInfo becomes null whenever the response is missing or its status is not 200,
                // and initView() still runs. Subclasses must handle a null setInfo.
                final SetInfo set = info != null && info.getStatus() == CODE_OK ? DataParseComm.parseSetInfo(info.getResult()) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result arrives asynchronously. It is dropped if the activity is
                        // finishing or destroyed, so initView() does not touch dead views.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        setInfo = set;
                        initView();
                    }
                });
            }
        }).start();
    }

    /**
     * 向控制服务器上报事件（展示、点击、下载开始……）
     */
    protected void submitBy(String event, int type, String channel) {
        final Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("type", String.valueOf(type));
        params.put("channel", channel == null ? "" : channel);
        params.put("pkg", ToolUtil.getPackageName(this));
        // The host app's package is sent as "pkg" and the ad's package as "ad_pkg", with "" when
        // there is no entity.
        params.put("ad_pkg", mAdEntity == null || mAdEntity.mPkgName == null ? "" : mAdEntity.mPkgName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info = DataParseComm.parseResponseInfo(TxAdManage.getInstance().request("txad/event", params, true));
                // A failed report is only logged. Nothing is retried, and the user is not told.
                if (info == null || info.getStatus() != CODE_OK) {
                    Log.e(TAG, "submitBy " + params + " failed: " + (info == null ? null : info.getMessage()));
                }
            }
        }).start();
    }

    protected synchronized void requestFinish() {
        // The isFinishing check makes repeated requests, even from several threads because the
        // method is synchronized, call finish() only once.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 下载广告的应用（已下载过则安装）；没有下载地址时在 TxWebViewActivity 打开它的页面
     */
    protected void clickDownBtn() {
        // The entity is captured once, so the listener below reports on the ad that was clicked
        // even if mAdEntity changes later.
        final StyleAdEntity entity = mAdEntity;
        if (entity == null) {
            return;
        }
        // Without a download URL, the click is reported and the ad's jump URL opens in
        // TxWebViewActivity instead of downloading.
        if (TextUtils.isEmpty(entity.mDownloadUrl)) {
            AdStateListenerManage.getInstance().onAdClick(entity);
            Intent intent = new Intent(this, TxWebViewActivity.class);
            intent.putExtra("Title", entity.mMainTitle);
            intent.putExtra("Url", entity.mJumpUrl);
            startActivity(intent);
            return;
        }
        String dir = Environment.getExternalStorageDirectory() + "/Download/";
        // The file is named by the URL's MD5, so the same URL always maps to the same file.
        // DownloadManager only creates this name by renaming a finished tmp file.
        String fileName = ToolUtil.getMD5(entity.mDownloadUrl) + ".apk";
        // An existing file means an earlier download completed, so it is installed rather than
        // downloaded again.
        if (ToolUtil.fileIsExists(dir + fileName)) {
            DownloadUtils.installApk(Uri.parse(dir + fileName), getApplicationContext());
            return;
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        // A second click during a download only shows a toast and is not reported again.
        if (downloadManager.isDownloading(entity.mDownloadUrl)) {
            showToast("下载中，请稍后...", false);
            return;
        }
        AdStateListenerManage.getInstance().onAdClick(entity);
        // add() replaces any earlier listener for this URL, so callbacks go to this activity's
        // buttons. DownloadManager delivers them on the main thread.
        downloadManager.add(entity.mDownloadUrl, dir, fileName, new DownloadListner() {
            @Override
            public void onFinished(String path) {
                setInstallText("安装");
                AdStateListenerManage.getInstance().onDownloadFinished(entity, path);
                DownloadUtils.installApk(Uri.parse(path), getApplicationContext());
            }

            @Override
            public void onProgress(float progress) {
                setInstallText("下载中" + (int) progress + "%");
            }

            @Override
            public void onPause() {
                setInstallText("继续下载");
                showToast("下载中断，请再次点击继续", false);
            }

            @Override
            public void onCancel() {
                setInstallText("下载");
                showToast("下载失败，请再次点击下载", false);
            }
        });
        // A click event, a start event and a toast are sent only on this path, where a new
        // download has actually begun.
        downloadManager.download(entity.mDownloadUrl);
        AdStateListenerManage.getInstance().onDownloadStart(entity);
        showToast("开始下载...", false);
    }

    private void setInstallText(String text) {
        // Subclasses that have no install button still get the download, just without the text
        // updates.
        if (installBtn != null) {
            installBtn.setText(text);
        }
    }

    protected void showToast(String msg, boolean isLong) {
        Toast.makeText(getApplicationContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 在工作线程取网络图片，取到后显示
     */
    public static class ImageLoader {
        /**
         * Results are posted here so that ImageView is only touched on the main thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public void showImageByThread(final ImageView imageView, final String url) {
            if (imageView == null || TextUtils.isEmpty(url)) {
                return;
            }
            // The view is tagged with the latest URL. A slower earlier load for the same view is
            // then dropped instead of overwriting a newer image.
            imageView.setTag(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = load(url);
                    if (bitmap == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }).start();
        }

        private static Bitmap load(String url) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                // A non-200 response, an undecodable stream or an exception all give null. The
                // caller then leaves the ImageView unchanged.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "load image " + url + " failed: " + e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
