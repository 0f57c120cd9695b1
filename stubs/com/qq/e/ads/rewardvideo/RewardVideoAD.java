// Stand-in for the GDT (优量汇, com.qq.e) ad SDK: RewardVideoAD. Only the members this app calls.
// loadAD answers on the main looper (load, then video cached), or onError 4001 for a missing id.
// showAD plays the callbacks in order: show, expose, video complete, reward, close. An ad plays once;
// showing one that is not loaded gives onError 4014.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Context mContext;
    private final String mAppId;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mContext = context;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        mMainHandler.post(() -> {
            if (mContext == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                mListener.onError(new AdError(4001, "传入的参数有错误"));
                return;
            }
            mLoaded = true;
            // Queued first, so the cache report comes before a show started from onADLoad.
            mMainHandler.post(mListener::onVideoCached);
            mListener.onADLoad();
        });
    }

    public void showAD() {
        if (!mLoaded) {
            mMainHandler.post(() -> mListener.onError(new AdError(4014, "请加载广告成功后再进行广告展示")));
            return;
        }
        mLoaded = false;
        mMainHandler.post(mListener::onADShow);
        mMainHandler.post(mListener::onADExpose);
        mMainHandler.post(mListener::onVideoComplete);
        mMainHandler.post(mListener::onReward);
        mMainHandler.post(mListener::onADClose);
    }
}
