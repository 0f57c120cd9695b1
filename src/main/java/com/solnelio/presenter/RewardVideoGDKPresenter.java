package com.solnelio.presenter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.orhanobut.hawk.Hawk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.log.LogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.Test;

public class RewardVideoGDKPresenter {

    private TTAdNative mTTRewardAdNative;
    private TTAdNative mTTAdNative;
    public boolean mHasShowVideoAd = false;
    private boolean isError;

    private String TAG = "RewardVideoGDKPresenter";

    private Activity mActivity;

    public RewardVideoGDKPresenter(Activity activity) {
        this.mActivity = activity;
    }

    public void loadRewardVideoAd(String codeId) {
        // 腾讯激励视频
        rewardVideoAD = new RewardVideoAD(mActivity, AdCodeIdUtils.getTXAppId(), codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.e(TAG, "RewardVideoGDK onADLoad");
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                LogUtil.e(TAG, "RewardVideoGDK video cached");
            }

            @Override
            public void onADShow() {
                mHasShowVideoAd = true;
                LogUtil.d(TAG, "RewardVideoGDK show");
            }

            @Override
            public void onADExpose() {
                LogUtil.d(TAG, "RewardVideoGDK onADExpose");
            }

            @Override
            public void onReward() {
                LogUtil.d(TAG, "RewardVideoGDK onReward");
                if (!isCallBack && mHasShowVideoAd) {
                    setCallback(2);
                }
            }

            @Override
            public void onADClick() {
                LogUtil.d(TAG, "RewardVideoGDK bar click");
            }

            @Override
            public void onVideoComplete() {
                if (!isCallBack && mHasShowVideoAd) {
                    setCallback(3);
                }
                LogUtil.d(TAG, "RewardVideoGDK complete");
            }

            @Override
            public void onADClose() {
                if (!isCallBack && mHasShowVideoAd) {
                    setCallback(4);
                }
                mHasShowVideoAd = false;
                LogUtil.d(TAG, "RewardVideoGDK close");
            }

            @Override
            public void onError(AdError error) {
                isError = true;
                if (!isCallBack) {
                    setCallback(-1);
                }
                mHasShowVideoAd = false;

                Test.loadRewardAdAndShow();
                LogUtil.d(TAG, String.format("RewardVideoGDK error code = %s message = %s", error.getErrorCode(), error.getErrorMsg()));
            }
        });
        rewardVideoAD.loadAD();
    }

    private RewardVideoAD rewardVideoAD;
    private boolean isCallBack;

    private void setCallback(int status) {
        isCallBack = true;
        if (status > 1) {
            MyApplication.adPlayTimes++;
            Test.sendReward(true);
            Hawk.put("KEY_AD_PLAY_TIMES", MyApplication.adPlayTimes);
        }
        LogUtil.e(TAG, "RewardVideoAD Callback status = " + status + " adPlayTimes = " + MyApplication.adPlayTimes);
    }


    public void showRewardVideo(String codeId) {
        isCallBack = false;
        mHasShowVideoAd = false;
        loadRewardVideoAd(codeId);
    }


    public void onDestroy() {
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        if (mTTRewardAdNative != null) {
            mTTRewardAdNative = null;
        }
    }
}
