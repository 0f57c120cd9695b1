// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): KsRewardVideoAd. Only the members this app calls.
// An ad is enabled for 30 minutes after its load and until it is shown. A show plays the callbacks in
// order on the main looper: play start, play end, reward verify, page dismiss.
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kwad.sdk.video.VideoPlayConfig;

public class KsRewardVideoAd {
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final long mLoadTime = SystemClock.elapsedRealtime();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;
    private boolean mShown;

    KsRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    public boolean isAdEnable() {
        return !mShown && SystemClock.elapsedRealtime() - mLoadTime < VALID_MILLIS;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity, VideoPlayConfig videoPlayConfig) {
        if (activity == null || !isAdEnable()) {
            return;
        }
        mShown = true;
        final RewardAdInteractionListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(listener::onVideoPlayStart);
        mMainHandler.post(listener::onVideoPlayEnd);
        mMainHandler.post(listener::onRewardVerify);
        mMainHandler.post(listener::onPageDismiss);
    }
}
