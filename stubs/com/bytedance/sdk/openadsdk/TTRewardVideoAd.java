// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTRewardVideoAd.
// Only the members this app calls. A show plays the callbacks in order on the main looper: show,
// video complete, reward verify (the slot's reward name and amount), close. An ad plays once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mShown;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Kept for download ads; this ad opens a landing page, so it never downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, null, null);
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (mShown || activity == null) {
            return;
        }
        mShown = true;
        final RewardAdInteractionListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(listener::onAdShow);
        mMainHandler.post(listener::onVideoComplete);
        mMainHandler.post(() -> listener.onRewardVerify(true, mSlot.rewardAmount, mSlot.rewardName));
        mMainHandler.post(listener::onAdClose);
    }
}
