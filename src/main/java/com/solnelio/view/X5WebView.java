/*
 * Wraps the SDK WebView with JavaScript, DOM storage and wide-viewport settings turned on. It
 * installs its own WebViewClient and WebChromeClient, which pass page start, progress and page
 * finish to a single WebLoadingListener. The listener can be set, replaced or cleared at any time,
 * because each callback checks it for null.
 */
package com.solnelio.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.solnelio.listener.WebLoadingListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核的 WebView，页面开始、进度和结束都转给 WebLoadingListener。
 */
public class X5WebView extends WebView {

    private WebLoadingListener mWebLoadingListener;

    /**
     * Field initializers run before the constructor body, so both clients already exist when
     * init() installs them.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The super implementation runs first, then the event is passed on. With no listener
            // set, only the default behaviour happens.
            super.onPageStarted(view, url, favicon);
            if (mWebLoadingListener != null) {
                mWebLoadingListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebLoadingListener != null) {
                mWebLoadingListener.onPageFinished(view, url);
            }
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mWebLoadingListener != null) {
                mWebLoadingListener.onProgressChanged(view, newProgress);
            }
        }
    };

    public X5WebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with setLoadWithOverviewMode, this lets pages use their viewport meta width and
        // start zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT uses the normal HTTP cache rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setWebLoadingListener(WebLoadingListener listener) {
        mWebLoadingListener = listener;
    }
}
