/*
 * Listener for the model tests that records the latest answer a model gives. Every callback sets
 * its fields and counts down the current latch. await() blocks through Backend.await, then
 * installs a new latch so the same Recorder can take the next request. Fields are never cleared,
 * so values from earlier answers stay until overwritten.
 */
package com.solnelio.model;

import com.solnelio.bean.BannerAdInfo;
import com.solnelio.listener.DefaultRequestListener;
import com.solnelio.listener.PageAdRequestListener;
import com.solnelio.network.Backend;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Records one answer a model gives its listener.
 */
class Recorder implements DefaultRequestListener, PageAdRequestListener {
    private CountDownLatch latch = new CountDownLatch(1);
    boolean success;
    int code;
    Object data;
    List<BannerAdInfo> ads;
    String msg;

    /**
     * The new latch only catches callbacks that arrive after this line, so each request must be
     * awaited before the next one is sent.
     */
    Recorder await() throws InterruptedException {
        Backend.await(latch);
        latch = new CountDownLatch(1);
        return this;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        success = true;
        code = requestCode;
        data = obj;
        latch.countDown();
    }

    @Override
    public void onSuccess(List<BannerAdInfo> list) {
        success = true;
        ads = list;
        latch.countDown();
    }

    @Override
    public void onFail(int requestCode, String message) {
        success = false;
        code = requestCode;
        msg = message;
        latch.countDown();
    }
}
