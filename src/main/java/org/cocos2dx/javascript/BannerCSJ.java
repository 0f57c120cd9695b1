/*
 * Fetches one template banner ad through TTAdNative, renders it and puts the rendered view into
 * mExpressContainer, which showBanner and closeBanner then show and hide. init must run first
 * because it sets target_banner and creates mTTAdNative_banner. mExpressContainer must be assigned
 * before a render succeeds or a show or close runs. The shared state is mTTAd: showBanner takes a
 * non-null value as a ready ad. loadExpressAd sets it as soon as an ad arrives, before rendering
 * ends, and closeBanner destroys a held ad and starts the next load.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solnelio.ad.AdCodeIdUtils;

import java.util.List;

public class BannerCSJ {
	/**
	 * Activity used to create the ad loader and to post view changes onto the UI thread; set by
	 * init.
	 */
	public static Activity target_banner;
	private static TTAdNative mTTAdNative_banner;

	private static long startTime;
	public static RelativeLayout mExpressContainer;// 可以在windowmanager被addview
	/**
	 * Last ad received, set before render, so a non-null value does not yet mean its view is in
	 * the container.
	 */
	public static TTNativeExpressAd mTTAd;

	private static boolean bt_doing;//是否在加载中
	private static boolean bt_finish;//是否加载好banner
	private static short bt_type;//0代表预加载,1代表立即显示

	private static void initTTSDKConfig() {
		// step4:创建广告请求接量类AdNative
		mTTAdNative_banner = TTAdManagerHolder.get().createAdNative(target_banner);
		// 在合适的时机申请权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
		TTAdManagerHolder.get().requestPermissionIfNecessary(target_banner);
	}

	public static void init(Activity activity) {
		target_banner=activity;
		initTTSDKConfig();

	}

	private static void loadExpressAdAndShow(String strAdId, int width, int height) {
		if(bt_doing){
			return;
		}
		Log.e("加载1","loadExpressAdAndShow load ");
		bt_doing=true;
		bt_type=1;
		//banner广告尺寸
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(strAdId) //广告位id 100%
				.setSupportDeepLink(true)
				.setAdCount(1)// 请求广告数量为1~3个 10%
				.setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp  100%
				.build();
		//step5:请求广告，对请求回调的广告作渲染处理
		mTTAdNative_banner.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				Log.e("加载1","load error : " + code + ", " + msg);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);

				bindAdListener(mTTAd);
				startTime = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}
	/**
	 * Requests a single banner. Each call sends its own request, and whichever ad arrives last
	 * ends up in mTTAd.
	 */
	private static void loadExpressAd(String strAdId, int width, int height) {
		//banner广告尺寸
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(strAdId) //广告位id 100%
				.setSupportDeepLink(true)
				.setAdCount(1)// 请求广告数量为1~3个 10%
				.setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp  100%
				.build();
		//step5:请求广告，对请求回调的广告作渲染处理
		mTTAdNative_banner.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				Log.e("加载3","load error : " + code + ", " + msg);
				// closeBanner keeps the destroyed ad until its replacement arrives; a failed load
				// drops it, so showBanner loads again.
				mTTAd = null;
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result leaves mTTAd as it was, including a destroyed ad kept by
				// closeBanner.
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);

				bindAdListener(mTTAd);
				startTime = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}
	/**
	 * Render success puts the ad view in mExpressContainer in place of any earlier one, so the
	 * container must exist before rendering finishes. Visibility is left to showBanner.
	 */
	private static void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				Log.e("加载3", "广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				Log.e("加载3", "广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("加载3", "render fail: msg " + msg + " code = " + code + " "+(System.currentTimeMillis() - startTime));
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("加载3", "render suc:" + (System.currentTimeMillis() - startTime));
				//返回view的宽高 单位 dp
				Log.e("加载3", "渲染成功");
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});
		// Only ads whose interaction type is 4 get a download listener, and its callbacks only
		// log.
		if(ad.getInteractionType()!=4){
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				Log.e("加载3", "点击开始下载");

			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("加载3", "下载中，点击暂停");

			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("加载3","下载中，点击继续");

			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("加载3", "下载失败，点击重新下载");

			}

			@Override
			public void onInstalled(String fileName, String appName) {
				Log.e("加载3", "安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				Log.e("加载3", "点击安装");
			}
		});
	}

	/**
	 * 关闭广告banner
	 */
	public static  void  closeBanner(){
		target_banner.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				//banner
				mExpressContainer.setVisibility(View.GONE);

				// With no ad held, closing only hides the container and starts no load. Otherwise
				// the held ad is destroyed and a replacement is requested at once.
				if(mTTAd!=null){
				mTTAd.destroy();
				loadBanner();
				}
			}
		});



	}

	/**
	 * 显示广告banner
	 */
	public static  void  showBanner(){

		Log.e("加载3","showBanner");
		// A held ad is shown by making the container visible on the UI thread. With none held,
		// this call only starts a load, and after closeBanner the container stays GONE until a
		// later showBanner finds mTTAd set.
		if(mTTAd!=null){
			target_banner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("加载2","showbanner11");
					//banner
						mExpressContainer.setVisibility(View.VISIBLE);
				}
			});
		}else{
			loadBanner();
		}
	}

	/**
	 * 加载banner
	 */
	public static  void  loadBanner(){
		Log.e("加载3","loadBanner");
		// Height is fixed at 80 and width is AppActivity.screenWidth passed unchanged; both go to
		// setExpressViewAcceptedSize, which takes dp.
		int height=80;
		loadExpressAd(AdCodeIdUtils.getTTGameBannerCodeId(),
				AppActivity.screenWidth, height);
	}

	/**
	 * Converts pixels to dp, rounding by adding 0.5 before the int cast: 1080 px at density 3.0
	 * gives 360.5, so 360.
	 */
	public static int px2dip(Context context, float pxValue) {
		return (int)(0.5F + pxValue / context.getResources().getDisplayMetrics().density);
	}


}
