/*
 * Requests one interstitial template ad through TTAdNative and shows it over insert_target as soon
 * as it renders, so loading and showing happen in a single step. init must run first to set
 * insert_target and create mTTAdNative. Each newly arrived ad destroys the one held before it in
 * mTTAd. The render callback shows whatever mTTAd holds at that moment.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class InsertTest {
	public static TTAdNative mTTAdNative;
	private static TTNativeExpressAd mTTAd;//插屏广告
	private static long startTime_insert;//开始加载时间
	/**
	 * Static and never reset, so the download-active message is logged once per process across all
	 * ads.
	 */
	private static boolean mHasShowDownloadActive;
	public static Activity insert_target;

	public static void init(Activity activity) {
		insert_target=activity;
		// step4:创建广告请求接量类AdNative
		mTTAdNative = TTAdManagerHolder.get().createAdNative(insert_target);
		// 在合适的时机申请权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
		TTAdManagerHolder.get().requestPermissionIfNecessary(insert_target);
	}

	public static void insertOut(){
		// Fixed code id with width 300 and height 0, passed unchanged to
		// setExpressViewAcceptedSize.
		loadInsertAd("945082765",300,0);
	}

	/**
	 * 加载插屏广告
	 */
	public static void loadInsertAd(String strAdId, int width, int height) {
		AdSlot.Builder builder = new AdSlot.Builder()
				.setCodeId(strAdId)
				.setSupportDeepLink(true)
				.setAdCount(1) //请求广告数量为1到3条
				.setExpressViewAcceptedSize(width,height)
				.setImageAcceptedSize(350,500);
		AdSlot adSlot =builder.build();
		//step5:请求广告，调用插屏广告异步请求接口
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				// A failed request only logs, and mTTAd keeps any earlier ad.
				Log.e("插屏广告请求错误",msg);

			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result returns before the held ad is destroyed, so that ad survives.
				if (ads == null || ads.size() == 0) {
					return;
				}
				if (mTTAd != null) {
					mTTAd.destroy();
				}
				mTTAd = ads.get(0);
				bindAdListener(mTTAd);
				startTime_insert = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}

	private static void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdDismiss() {
				Log.e("广告关闭","广告关闭");
			}

			@Override
			public void onAdClicked(View view, int type) {
				Log.e("广告被点击","广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				Log.e("广告展示","广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime_insert));
				Log.e("广告Fail", msg + " code:" + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime_insert));
				Log.e("广告渲染成功","渲染成功");

				// Render success shows mTTAd on insert_target directly, so callers need no
				// separate show call.
				mTTAd.showInteractionExpressAd(insert_target);
			}
		});
		// Only interaction type 4 gets a download listener, which logs the download steps.
		if(ad.getInteractionType()!= 4){
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				Log.e("点击开始下载","点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					Log.e("下载中，点击暂停","下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				Log.e("下载中，点击继续","下载中，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				Log.e("下载失败，点击重新下载","下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				Log.e("安装完成，点击图片打开","安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				Log.e("点击安装","点击安装");
			}
		});
	}
}
