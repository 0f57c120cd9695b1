/*
 * Receives the chosen banner ads, or a failure code with its message.
 */
package com.solnelio.listener;

import com.solnelio.bean.BannerAdInfo;

import java.util.List;

public interface PageAdRequestListener {

    void onSuccess(List<BannerAdInfo> data);

    void onFail(int code, String msg);
}
