// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTSplashAd, a loaded splash ad.
// Only the members this app calls. The splash view reports its show once it is attached to a window, then
// runs the SDK's 5 s countdown on its skip button and reports the time over; a tap on the skip button
// skips, a tap on the ad is a click. setNotAllowSdkCountdown() removes the SDK's countdown and skip
// button (the app runs its own).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final int COUNTDOWN_SECONDS = 5;
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final FrameLayout mView;
    private final TextView mSkipView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;
    private boolean mSdkCountdown = true;
    private boolean mShown;
    private boolean mFinished;
    private int mSecondsLeft = COUNTDOWN_SECONDS;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                mSkipView.setText("跳过 " + mSecondsLeft);
                mMainHandler.postDelayed(this, 1000);
            } else {
                finish();
                if (mListener != null) {
                    mListener.onAdTimeOver();
                }
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        mView = new FrameLayout(context);
        mView.setBackgroundColor(Color.parseColor("#B3E5FC"));
        TextView title = new TextView(context);
        title.setText("开屏广告 " + slot.codeId);
        title.setTextColor(Color.parseColor("#01579B"));
        mView.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSkipView = new TextView(context);
        mSkipView.setText("跳过 " + COUNTDOWN_SECONDS);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(Color.parseColor("#80000000"));
        mSkipView.setPadding(24, 8, 24, 8);
        mView.addView(mSkipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mView.setOnClickListener(v -> {
            if (mListener != null && !mFinished) {
                mListener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        mSkipView.setOnClickListener(v -> {
            if (!mFinished) {
                finish();
                if (mListener != null) {
                    mListener.onAdSkip();
                }
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reported on the next loop, after the app has set its listener and countdown choice.
                mMainHandler.post(() -> {
                    if (mShown || !mView.isAttachedToWindow()) {
                        return;
                    }
                    mShown = true;
                    if (mListener != null) {
                        mListener.onAdShow(mView, INTERACTION_TYPE_LANDING_PAGE);
                    }
                    if (mSdkCountdown) {
                        mMainHandler.postDelayed(mTick, 1000);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mMainHandler.removeCallbacks(mTick);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return mView;
    }

    public void setNotAllowSdkCountdown() {
        mSdkCountdown = false;
        mSkipView.setVisibility(View.GONE);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    private void finish() {
        mFinished = true;
        mMainHandler.removeCallbacks(mTick);
    }
}
