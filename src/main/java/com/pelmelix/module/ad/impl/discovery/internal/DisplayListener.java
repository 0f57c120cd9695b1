/*
 * Callback pair that marks when an ad view starts being shown and when it stops.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

import android.view.View;

/**
 * 广告视图可见性监听：开始展示与结束展示。
 */
public interface DisplayListener {

    void displayBegin(View view);

    void displayEnd(View view);
}
