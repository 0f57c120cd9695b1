/*
 * Callbacks for the start, progress and finish of page loads in a com.tencent.smtt.sdk WebView,
 * each passing the view and the URL or progress value.
 */
package com.solnelio.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebLoadingListener {

    void onProgressChanged(WebView webView, int newProgress);

    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap pageFavicon);
}
