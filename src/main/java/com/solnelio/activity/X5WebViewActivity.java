/*
 * Shows a web page from the launching Intent in an X5 WebView and manages how the user leaves it.
 * onCreate reads the extras before initWebView, which uses the title, URL and header flag they
 * set, and then wires the back and close buttons. Back actions walk the page history through
 * canBack before closing, and for some task types they call sendEvent once the page has been open
 * longer than the ViewTime extra. Lifecycle callbacks are forwarded to the WebView, loading
 * callbacks drive a progress bar, and static helpers open another app by URL or package name.
 */
package com.solnelio.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.solnelio.base.BaseActivity;
import com.solnelio.handler.WeakHandler;
import com.solnelio.jingcai.R;
import com.solnelio.listener.WebLoadingListener;
import com.solnelio.log.LogUtil;
import com.solnelio.view.X5WebView;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * 带有X5内核的WebView
 */

public class X5WebViewActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler, WebLoadingListener {

    /**
     * Default title, replaced in receiveMessage by the Title extra, which is null when that extra
     * is absent.
     */
    private String Title = "查看详情";
    private String Url = "";
    private String mType = "";
    /**
     * Passes messages to handleMsg on this activity; created together with the instance.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    private RelativeLayout mFl_web_view_layout;
    private X5WebView mWebView;
    ProgressBar progress;
    private String TAG = "JLX5WebViewActivity";
    private Context mContext;
    /**
     * Seconds: the back handlers multiply it by 1000 and compare it with the milliseconds elapsed
     * since beginTime. A value of 0 turns the timing check off for "cashRed" and "H5AD".
     */
    private int mViewTime;
    private boolean mHasGot;
    private long beginTime;
    private String mADType;
    private int mPosition;
    private RelativeLayout mHeaderLay;
    /**
     * Header bar visibility, read by initWebView. receiveMessage sets it from the isShow extra,
     * defaulting to true, and forces it off for URLs containing "youhui.launcher.".
     */
    private boolean isShowHead;

    @Override
    public void onClick(View v) {
    }

    /**
     * Blue status bar for when the header is shown; initImmersionBarTransform below uses white
     * instead for the page without a header.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor("#4B8FFE")
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .navigationBarColorTransform("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public void initImmersionBarTransform() {
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .navigationBarColorTransform("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.x5_wb_layout);
        // Resizes the window for the keyboard so page inputs stay reachable, and keeps the
        // keyboard hidden at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext = this;
        receiveMessage();
        // Start of the viewing time that the back handlers measure.
        beginTime = System.currentTimeMillis();

        initWebView();
        ImageView btn_back = findViewById(R.id.btn_back);
        ImageView closeIv = findViewById(R.id.closeIv);

        btn_back.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timing only counts for these tasks when ViewTime is positive and the reward is
                // not yet earned (HasGot false). For example, with ViewTime 5, a press after more
                // than 5000 ms calls sendEvent, while an earlier press just goes back one page if
                // there is history.
                if ("cashRed".equals(mType) || "H5AD".equals(mType)) {
                    if (mViewTime > 0 && !mHasGot) {
                        LogUtil.e(TAG, " beginTime  =" + beginTime);
                        LogUtil.e(TAG, "endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                        if ((System.currentTimeMillis() - beginTime) > (mViewTime * 1000)) {
                            sendEvent();
                        } else if (canBack()) {
                            return;
                        }
                    }
                }
                // canBack steps the WebView back as a side effect, so this call moves back one
                // page when history exists and leaves the activity only when there is none.
                if (!canBack()) {
                    if ("H5AD".equals(mType) || "Login".equals(mType)) {
                        finish();
                    } else
                        startToHome();
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike back, close never navigates the page history; it sends the event when the
                // time is up and then always leaves.
                if ("cashRed".equals(mType) || "H5AD".equals(mType)) {
                    if (mViewTime > 0 && !mHasGot) {
                        LogUtil.e(TAG, " beginTime  =" + beginTime);
                        LogUtil.e(TAG, "endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                        if ((System.currentTimeMillis() - beginTime) > (mViewTime * 1000))
                            sendEvent();
                    }
                }
                if ("H5AD".equals(mType) || "Login".equals(mType)) {
                    finish();
                } else
                    startToHome();

            }
        });

    }

    private void sendEvent() {
    }

    private void receiveMessage() {
        try {
            Intent i = getIntent();
            if (i != null) {
                // Each value read here overwrites the field's default, and getStringExtra yields
                // null for a missing extra.
                Title = i.getStringExtra("Title");
                mType = i.getStringExtra("Task");
                mViewTime = i.getIntExtra("ViewTime", 0);
                mHasGot = i.getBooleanExtra("HasGot", false);
                Url = i.getStringExtra("Url");
                // Turns an HTML-escaped URL into a plain one: "a=1&amp;b=2" becomes "a=1&b=2". If
                // the Url extra is missing, this throws, the catch swallows it, and isShow and
                // position are not read, so isShowHead stays false.
                Url = Url.replace("&amp;", "&");

                isShowHead = i.getBooleanExtra("isShow", true);
                mPosition = i.getIntExtra("position", 0);

                LogUtil.e(TAG, "接收首页的 Title  =" + Title + " mPosition = " + mPosition);
                LogUtil.e(TAG, "接收首页的 Url  =" + Url);
                if(!TextUtils.isEmpty(Url) && Url.contains("youhui.launcher.")){
                    isShowHead = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleMsg(Message msg) {

    }

    private void initWebView() {
        mFl_web_view_layout = findViewById(R.id.fl_web_view_layout);
        mHeaderLay = findViewById(R.id.header_lay);

        // Picks the status bar style and header visibility together, giving either a blue bar with
        // a header or a white bar without one.
        if (isShowHead) {
            initImmersionBar();
            mHeaderLay.setVisibility(View.VISIBLE);
        } else {
            initImmersionBarTransform();
            mHeaderLay.setVisibility(View.GONE);
        }

        progress = findViewById(R.id.id_progress);

        /** 设置Top标题 */
        final TextView title = findViewById(R.id.title);
        title.setText(Title);

        /**初始化webview*/
        mWebView = new X5WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        mWebView.setWebLoadingListener(this);
        mWebView.loadUrl(Url);

        // Clears the container before adding the new WebView, so it holds only this one.
        mFl_web_view_layout.removeAllViews();
        mFl_web_view_layout.addView(mWebView);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // && binds tighter than ||, so "stepRed" always enters the timing branch, while
            // "cashRed" and "H5AD" also need ViewTime above 0 and HasGot false. With ViewTime 0,
            // any "stepRed" press more than a millisecond after start counts as time up.
            if ("stepRed".equals(mType) || ("cashRed".equals(mType) || "H5AD".equals(mType)) && mViewTime > 0 && !mHasGot) {
                LogUtil.e(TAG, "onKeyDown beginTime  =" + beginTime);
                LogUtil.e(TAG, "onKeyDown endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                if ((System.currentTimeMillis() - beginTime) > (mViewTime * 1000)) {
                    sendEvent();
                } else if (canBack()) {
                    return true;
                }
            }
            if (!canBack()) {
                if ("H5AD".equals(mType) || "Login".equals(mType)) {
                    finish();
                } else
                    startToHome();
            }
            // Returning true consumes the back key in every branch, so the framework's default
            // back handling doesn't also run for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same fallback as the back key, without the timing check.
        if (!canBack()) {
            if ("H5AD".equals(mType) || "Login".equals(mType)) {
                finish();
            } else
                startToHome();
        }
    }

    /**
     * Returns true only after stepping the page back one entry; false means nothing was done.
     */
    private boolean canBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    private void startToHome() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and removed before super.onDestroy. Nulling the field makes the
        // resume, pause and back guards skip it.
        if (mWebView != null) {
            mWebView.destroy();
            mFl_web_view_layout.removeView(mWebView);
            mWebView = null;
        }

        super.onDestroy();
    }

    /**
     * Tries a VIEW intent for the URL first, limited to pkgName when one is given. If no activity
     * resolves it, falls back to launching the package's main screen.
     */
    public static void openApp(Context context, String pkgName, String url) {
        Intent intent = getIntent(context, pkgName, url);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            startAppWithPackageName(context, pkgName);
        }
    }

    private static Intent getIntent(Context context, String pkgName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        intent.setData(Uri.parse(url));
        // Resolving in advance avoids startActivity, which throws when nothing can handle the
        // intent.
        if (isExistIntent(context, intent)) {
            return intent;
        } else {
            return null;
        }
    }

    private static boolean isExistIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据包名开启应用
     *
     * @param pkgName
     */
    public static void startAppWithPackageName(Context context, String pkgName) {

        PackageInfo packageinfo = null;
        try {
            // A package that isn't installed throws NameNotFoundException, which leaves
            // packageinfo null, so the method returns without launching anything.
            packageinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // When several launcher activities match, the first one returned is started; if none
        // match, nothing happens.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            // NEW_TASK lets the start succeed when context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progress == null) {
            return;
        }
        // Values below 100 move the bar; 100 hides it until onPageStarted shows it again for the
        // next page.
        if (newProgress < 100) {
            progress.setProgress(newProgress);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }
}
