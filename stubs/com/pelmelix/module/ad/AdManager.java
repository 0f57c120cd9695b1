// Stand-in for the ad SDK's ad manager com.pelmelix.module.ad.AdManager (the SDK is not served):
// a load answers on the main looper with ads built from the request (position id, count), whose
// material (app, icon, page, video) lies on the material host given at creation; an empty position
// id or a count below 1 answers with the error callback. The ad events are logged as the SDK's reports.
package com.pelmelix.module.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import btmsdkobf.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static final int ERROR_NO_POSITION = -1;
    public static final int ERROR_BAD_COUNT = -2;
    private static final String TAG = "AdManager";

    public interface AdLoadListener {
        void onAdLoaded(List<StyleAdEntity> ads);

        void onError(int code, String message);
    }

    private final String mMaterialHost;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdManager(String materialHost) {
        mMaterialHost = materialHost.endsWith("/") ? materialHost : materialHost + "/";
    }

    public void loadAd(final String positionId, final int count, final AdLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onError(ERROR_NO_POSITION, "广告位id为空");
                    return;
                }
                if (count < 1) {
                    listener.onError(ERROR_BAD_COUNT, "广告数量无效:" + count);
                    return;
                }
                List<StyleAdEntity> ads = new ArrayList<>();
                String slot = positionId.replaceAll("[^A-Za-z0-9]", "_");
                for (int i = 1; i <= count; i++) {
                    StyleAdEntity ad = new StyleAdEntity();
                    ad.mStyleId = i;
                    ad.mAdType = StyleAdEntity.AD_TYPE.APP;
                    ad.mPkgName = "com.pelmelix.ad.p" + slot + ".app" + i;
                    ad.mSubTitle = "应用" + slot + "-" + i;
                    ad.mMainTitle = "下载试玩" + ad.mSubTitle + "领奖励";
                    ad.mBtnText = "立即下载";
                    ad.mDownloadUrl = mMaterialHost + "txad/apk/" + ad.mPkgName + ".apk";
                    ad.mIconUrl = mMaterialHost + "txad/icon/" + ad.mPkgName + ".png";
                    ad.mJumpUrl = mMaterialHost + "txad/page/" + ad.mPkgName;
                    ad.mVideoUrl = mMaterialHost + "txad/video/" + slot + ".mp4";
                    ads.add(ad);
                }
                SdkLog.log(TAG, "loadAd " + positionId + " -> " + ads.size());
                listener.onAdLoaded(ads);
            }
        });
    }

    public void onAdDisplay(StyleAdEntity ad) {
        report("display", ad, null);
    }

    public void onAdClick(StyleAdEntity ad) {
        report("click", ad, null);
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
        report("download_start", ad, null);
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String apkPath) {
        report("download_succeed", ad, apkPath);
    }

    public void onAdAppInstall(StyleAdEntity ad) {
        report("install", ad, null);
    }

    public void onAdAppActive(StyleAdEntity ad) {
        report("active", ad, null);
    }

    private void report(String event, StyleAdEntity ad, String extra) {
        SdkLog.log(TAG, "report " + event + " " + (ad == null ? null : ad.mPkgName) + (extra == null ? "" : " " + extra));
    }
}
