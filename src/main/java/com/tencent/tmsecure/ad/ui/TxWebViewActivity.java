/*
 * Shows a web page with a title bar, back button and progress bar, all driven by extras on the
 * launching intent. onCreate calls receiveMessage before initControl because initControl reads the
 * Title, Url and isSplash values that receiveMessage fills in. initControl configures the WebView,
 * loads the URL and attaches clients that hide the progress bar when loading completes and hide
 * both views on a load error. When the page was opened as a splash and SplashListenerManage holds
 * a listener, the back button and the back key report a skip to it.
 */
package com.tencent.tmsecure.ad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmsecure.ad.R;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.SplashListenerManage;
import com.tencent.tmsecure.ad.util.ToolUtil;

/**
 * Silences lint warnings about enabling JavaScript in the WebView settings below.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class TxWebViewActivity extends Activity {
    private static final int H5GAME_ACTIVATION = 8;
    private static final int H5GAME_DOWNLOAD_SUCCEEDED = 6;
    private static final int H5GAME_INSTALL = 7;
    private static final int H5GAME_START_DOWNLOAD = 5;
    private static final String TAG = "WebViewActivity -->";
    private WebView mWebView;
    private String Title = "";
    private String Url = "";
    private TextView TitleTv;
    // Taken from the "isSplash" extra; decides whether leaving the page reports a skip to the
    // splash listener.
    boolean isSplash=false;
    private ProgressBar bar;
    private int[] CONTEXT;
    //H5游戏回调地址
    private static final String H5GAME_URL = "https://h5game.example/extfe/reportGdt";
    private BootReceiver bootReceiver;

    /**
     * 下载地址
     */
    private String DownloadUrl;
    private String DownloadApk;
    private String Posid;

    private String imei;
    private boolean isDowning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_message_layout);

        imei = ToolUtil.getIMEI(this);


        receiveMessage();
        initControl();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void receiveMessage() {
       try {
            Intent intent = getIntent();
            // getStringExtra yields null for a missing extra, so Title and Url lose their
            // empty-string defaults when the intent lacks them.
            if (intent != null) {
                Title = intent.getStringExtra("Title");
                Url = intent.getStringExtra("Url");
                isSplash=intent.getBooleanExtra("isSplash",false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 初始化控件
     */
    public void initControl() {

        TitleTv = findViewById(R.id.title);
        TitleTv.setText(Title);
        ImageView backImg = findViewById(R.id.dk_btn_back);



        // The back button reports a skip only in splash mode with a registered listener, and it
        // finishes the activity in every case.
        backImg .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isSplash){
                    if(SplashListenerManage.getInstance().mListener !=null){
                        SplashListenerManage.getInstance().mListener .onAdSkip();
                    }
                }
                finish();
            }
        });


        mWebView = findViewById(R.id.dk_discover_wv);
        WebSettings webSettings = mWebView.getSettings();
        // Returning here leaves the page unloaded and no clients attached.
        if (webSettings == null)
            return;

        // Fixes text scaling at 100 percent so the system font size does not enlarge the page.
        webSettings.setTextZoom(100);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        // 仅在4.4及以下版本支持多窗口
        webSettings.setSupportMultipleWindows(Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a secure page will not load plain HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are a per-WebView switch that exists from API 21, hence the
            // version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Applies from API 20 upward; it enables scrollbars and long presses and renders the view
        // on a hardware layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWebView.setVerticalScrollBarEnabled(true);
            mWebView.setVerticalScrollbarOverlay(true);
            mWebView.setLongClickable(true);
            mWebView.setScrollbarFadingEnabled(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webSettings.setJavaScriptEnabled(true);// 设置可以使用javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以自动打开窗口
        webSettings.setNeedInitialFocus(false);// 调用requestFocus时不为webview设置焦点节点
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        // getDir returns an app-private directory named "database" and creates it if needed; its
        // path is used for both the database store and the geolocation store below.
        String appCachePath = mWebView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        try {
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(appCachePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(appCachePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mWebView.setScrollContainer(false);
        // Loading starts before the clients below are attached, and bar is assigned before them,
        // so their callbacks see it set.
        mWebView.loadUrl(Url);
        //加载进度条
        bar = findViewById(R.id.dk_id_progress);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // the link to other apps.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                //当网页加载失败时隐藏该控件
                mWebView.setVisibility(View.GONE);
                bar.setVisibility(View.GONE);

            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress hides the bar; intermediate values leave it as it is.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);

            }
        });



    }


    // Back is always consumed. In splash mode with a listener it only reports a skip and the
    // activity stays open. Otherwise it steps back through the WebView history and finishes once
    // no history is left. Other keys fall through to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isSplash && SplashListenerManage.getInstance().mListener !=null){
                SplashListenerManage.getInstance().mListener .onAdSkip();
            }else{
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long mExitTime;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
