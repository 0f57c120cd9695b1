/*
 * Loads one template feed ad through TTAdNative at a size derived from the app width, renders it
 * into mExpressContainer and shows it together with the mEC_bg layout. Two static flags steer the
 * flow. bt_doing keeps a single request in flight, and bt_type tells the render callback whether
 * to show the ad (1) or only hold it (0). init must run first, and both layouts must be assigned
 * before a render succeeds or a show or close runs. closeBanner hides both layouts, destroys a
 * held ad, clears the flags and preloads the next ad.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solnelio.ad.AdCodeIdUtils;

import java.util.List;

public class BannerTest {
	public static Activity target_banner;
	private static TTAdNative mTTAdNative_banner;
	public static RelativeLayout mEC_bg;// 屏蔽布局
	private static long startTime;
	public static RelativeLayout mExpressContainer;// 可以在windowmanager被addview
	/**
	 * Held ad, set on arrival before rendering. showBanner treats non-null as ready, and
	 * closeBanner nulls it after destroying it.
	 */
	public static TTNativeExpressAd mTTAd;

	private static boolean bt_doing;//是否在加载中
	private static boolean bt_finish;//是否加载好banner
	/**
	 * Read only by onRenderSuccess, so the value set last before rendering finishes decides
	 * whether the ad is shown.
	 */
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

	//专门加载一条广告，不显示
	private static void loadExpressAd(String strAdId, int width, int height) {
		// bt_doing blocks overlapping requests. It is cleared on load error, on an empty result, on
		// render success or failure and in closeBanner.
		if(bt_doing){
			return;
		}
		Log.e("加载1","loadExpressAd load ");
		bt_doing=true;
		bt_type=0;
		//banner广告尺寸
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(strAdId) //广告位id 100%
				.setSupportDeepLink(true)
				.setAdCount(1)// 请求广告数量为1~3个 10%
				.setExpressViewAcceptedSize(width, height)
				.build();
		//step5:请求广告，对请求回调的广告作渲染处理
		mTTAdNative_banner.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				Log.e("加载1","load error : " + code + ", " + msg);
				bt_doing=false;
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					bt_doing=false;
					return;
				}
				mTTAd = ads.get(0);
				bindAdListener(mTTAd);
				startTime = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}

	//专门加载一条广告，并且显示
	private static void loadExpressAdAndShow(String strAdId, int width, int height) {
		if(bt_doing){
			// The load in progress shows its ad once it renders.
			bt_type=1;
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
				.setExpressViewAcceptedSize(width, height)
				.build();
		//step5:请求广告，对请求回调的广告作渲染处理
		mTTAdNative_banner.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				Log.e("加载1","load error : " + code + ", " + msg);
				bt_doing=false;
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					bt_doing=false;
					return;
				}
				mTTAd = ads.get(0);
				bindAdListener(mTTAd);
				startTime = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}

	private static void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				Log.e("加载1", "广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				Log.e("加载1", "广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("加载1", "render fail:" + (System.currentTimeMillis() - startTime));
				bt_doing=false;
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("加载1", "render suc:" + (System.currentTimeMillis() - startTime)+"bt_type = "+bt_type);
				//返回view的宽高 单位 dp
				Log.e("加载1", "渲染成功");
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);

				// Showing is posted to the UI thread, where Android requires view changes. With
				// bt_type 0 the view is placed, but visibility is left untouched until showBanner.
				if(bt_type==1){
					if(mTTAd!=null){
					target_banner.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("加载1","show 信息流");
							//banner
							mEC_bg.setVisibility(View.VISIBLE);
							mExpressContainer.setVisibility(View.VISIBLE);
						}
					});
					}
				}
				// Clearing bt_doing here lets the next loadExpressAd or loadExpressAdAndShow start
				// a fresh request.
				bt_finish=true;
				bt_doing=false;
			}
		});
		// Only ads whose interaction type is 4 get the download listener, and its callbacks only
		// log.
		if(ad.getInteractionType()!=4){
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				Log.e("点击开始下载", "点击开始下载");

			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("下载中，点击暂停", "下载中，点击暂停");

			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("下载中，点击继续","下载中，点击继续");

			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

				Log.e("下载失败，点击重新下载", "下载失败，点击重新下载");

			}

			@Override
			public void onInstalled(String fileName, String appName) {
				Log.e("安装完成，点击图片打开", "安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				Log.e("点击安装", "点击安装");
			}
		});
	}

	/**
	 * 关闭广告banner
	 */
	public static  void  closeBanner(){
		Log.e("加载1","closeBanner");
		target_banner.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				//banner
				mExpressContainer.setVisibility(View.INVISIBLE);

				mEC_bg.setVisibility(View.INVISIBLE);
				// Destroying the ad, clearing both flags and nulling mTTAd before loadBanner lets
				// the preload start at once, with bt_type 0 so the new ad stays hidden. With no ad
				// held, only the views are hidden, and a load already in flight keeps its bt_type.
				if(mTTAd!=null){
					mTTAd.destroy();
					bt_finish=false;
					bt_doing=false;
					mTTAd=null;
					loadBanner();
				}
			}
		});



	}


	/**
	 * 显示广告banner
	 */
	public static  void  showBanner(){
		Log.e("加载1","showBanner mTTAd = "+mTTAd);
		// A non-null mTTAd is shown at once, even if its render has not finished. Otherwise a load
		// is started with bt_type 1 so the render callback shows it.
		if(mTTAd!=null){
			target_banner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("加载1 显示banner","showbanner信息流");
					//banner
					mEC_bg.setVisibility(View.VISIBLE);
					mExpressContainer.setVisibility(View.VISIBLE);
				}
			});
		}else{
			Log.e("加载1 加载并显示banner","showbanner");
			Point size=AppActivity.app_size;
			// Width is the app width in dp less 60: an app_size.x of 1080 px at density 3.0 gives
			// 360 - 60 = 300 dp, and height is fixed at 210.
			int width=px2dip(target_banner, size.x)-60;
			int height=210;
			//banner广告尺寸
			loadExpressAdAndShow(AdCodeIdUtils.getTTGameFeedCodeId(), width, height);
		}
	}

	/**
	 * 加载banner，
	 */
	public static  void  loadBanner(){
		// Uses the same size and feed code id as showBanner, but preloads without showing.
		Point size=AppActivity.app_size;
		int width=px2dip(target_banner, size.x)-60;
		int height=210;
		loadExpressAd(AdCodeIdUtils.getTTGameFeedCodeId(),
				width, height);
	}


	/**
	 * Rounds to the nearest dp by adding 0.5 before the int cast.
	 */
	public static int px2dip(Context context, float pxValue) {
		return (int)(0.5F + pxValue / context.getResources().getDisplayMetrics().density);
	}


}
