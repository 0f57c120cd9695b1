/*
 * Loads a rewarded video through the ad SDK, shows it on the activity as soon as it arrives, and
 * turns the SDK's playback callbacks into calls on an AdShowListener. The constructor captures the
 * activity, a gold amount and the locally stored user id. loadRewardVideoAd builds the ad request
 * from these values. When the ad arrives, it attaches the caller's interaction listener and a
 * download listener, then shows the ad. Both showRewardVideo overloads request vertical video. The
 * one-argument form supplies its own listener, which reports close, completion and verified reward
 * as numbered successes and keeps a persisted count of verified rewards.
 */
package com.solnelio.presenter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.orhanobut.hawk.Hawk;
import com.solnelio.listener.AdShowListener;
import com.solnelio.log.LogUtil;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.javascript.UidUtil;

public class SimpleRewardVideoPresenter {
    private String TAG = "SimpleRewardVideoPresenter";
    private AdShowListener mAdShowListener;
    /**
     * Base reward; the ad request asks for three times this value, so a gold of 10 requests a
     * reward amount of 30.
     */
    private int mGold;
    private Activity mActivity;
    private String mSid;
    private TTAdNative mTTAdNative;
    private TTAdNative mTTRewardAdNative;
    /**
     * Assigned only when the SDK delivers a loaded ad, and null until then.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    public SimpleRewardVideoPresenter(Activity activity, int gold, AdShowListener adShowListener) {
        this.mGold = gold;
        this.mActivity = activity;
        this.mAdShowListener = adShowListener;
        //前台读取本地UID
        mSid = UidUtil.getInstance().readUid();
    }

    /**
     * @param orientation
     * @param listener
     * @return void
     * @description: 加载奖励视频广告
     */
    public void loadRewardVideoAd(int orientation, String codeId, final TTRewardVideoAd.RewardAdInteractionListener listener) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //步骤2:(可选，write_external_storage权限)主动请求权限（方便全程无障碍广告体验
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
        //步骤3:创建TTAdNative对象,用于调用广告请求接
        mTTRewardAdNative = ttAdManager.createAdNative(MyApplication.getInstance());
        //2.接下来，完整的展示一个广告需要传入代码位、奖励的名称、数量以及是否下载类广告。传入后点击广告就会根据其类型弹出对应的落地页。
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(450f, 800f)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(mGold * 3)  //奖励的数量
                .setUserID(mSid) //用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        // Results come back through this listener rather than as a return value.
        mTTRewardAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "error code = " + code + " message = " + message);
                if (mAdShowListener != null) {
                    // A load error goes to the presenter's own listener, not to the interaction
                    // listener passed in.
                    mAdShowListener.onFail(message);
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.d(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.d(TAG, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                // Both listeners are attached before showRewardVideoAd is called below.
                mttRewardVideoAd.setRewardAdInteractionListener(listener);
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag lets the next active download log its message again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag makes repeated progress callbacks log only once until onIdle
                        // clears it.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            if (isFinish()) return;
                            LogUtil.d(TAG, "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (isFinish()) return;
                        LogUtil.d(TAG, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (isFinish()) return;
                        LogUtil.d(TAG, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (isFinish()) return;
                        LogUtil.d(TAG, "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (isFinish()) return;
                        LogUtil.d(TAG, "安装完成，点击下载区域打开");
                    }
                });
                // If the activity is gone by the time the ad loads, the ad stays in the field but
                // is not shown.
                if (isFinish()) return;
                mttRewardVideoAd.showRewardVideoAd(mActivity);
            }
        });
    }

    private boolean mHasShowDownloadActive = false;

    /**
     * True when there is no activity, or when it is finishing or already destroyed; used to skip
     * showing the ad and download logging.
     */
    private boolean isFinish() {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * @description:展示广告
     */
    public void showRewardVideo(String codeid, final TTRewardVideoAd.RewardAdInteractionListener listener) {
        // Always requests vertical video. The caller's listener receives all playback events, and
        // the presenter's own listener hears only load errors.
        loadRewardVideoAd(TTAdConstant.VERTICAL, codeid, listener);
    }

    public void showRewardVideo(String codeid) {
        // Success codes passed to the presenter's listener are 0 for video complete, 1 for close
        // and 2 for a verified reward, so one ad can produce several onSuccess calls.
        loadRewardVideoAd(TTAdConstant.VERTICAL, codeid, new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "rewardVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.d(TAG, "rewardVideoAd onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                if (mAdShowListener != null) {
                    mAdShowListener.onSuccess(1);
                }
                LogUtil.d(TAG, "rewardVideoAd onAdClose ");
            }


            @Override
            public void onVideoComplete() {
                if (mAdShowListener != null) {
                    mAdShowListener.onSuccess(0);
                }
                LogUtil.d(TAG, "rewardVideoAd onVideoComplete");
            }

            @Override
            public void onVideoError() {
                if (mAdShowListener != null) {
                    mAdShowListener.onFail("onVideoError");
                }
                LogUtil.d(TAG, "rewardVideoAd onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Called whether rewardVerify is true or false; only a verified reward counts.
                if (rewardVerify) {
                    if (mAdShowListener != null) {
                        mAdShowListener.onSuccess(2);
                    }

                    // The counter is a shared static field of the application class; this adds one
                    // per verified reward and stores the new total in Hawk under
                    // KEY_AD_PLAY_TIMES.
                    MyApplication.adPlayTimes++;
                    Hawk.put("KEY_AD_PLAY_TIMES", MyApplication.adPlayTimes);
                }
                LogUtil.d(TAG, "rewardVideoAd onRewardVerify b = " + rewardVerify + " adPlayTimes = " + MyApplication.adPlayTimes);

            }

            @Override
            public void onSkippedVideo() {
                LogUtil.d(TAG, "rewardVideoAd onSkippedVideo");
            }
        });
    }

    /**
     * Only drops the references to the native ad objects; the loaded ad and the activity are still
     * held.
     */
    public void onDestroy() {
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }

        if (mTTRewardAdNative != null) {
            mTTRewardAdNative = null;
        }
    }
}
