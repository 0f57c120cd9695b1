// Stand-in for the GDT (优量汇, com.qq.e) ad SDK: SplashAD. Only the members this app calls.
// fetchAndShowIn answers on the main looper. It checks what the SDK checks before a show: ids and
// activity (4001), a container on screen (4004), a laid-out container at least 400dp high (4005), a
// custom skip view at least 3x3dp (4009); any failure goes to onNoAD. Otherwise the ad goes into the
// container (loaded, present, exposure), ticks for 5 s and is dismissed; a tap on skip dismisses it
// at once, a tap on the ad is a click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity mActivity;
    private final View mSkipContainer;
    private final String mAppId;
    private final String mPosId;
    private final SplashADListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mMillisLeft = SHOW_MILLIS;
    private boolean mDismissed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mMillisLeft -= 1000;
            if (mMillisLeft > 0) {
                tick();
                mMainHandler.postDelayed(this, 1000);
            } else {
                dismiss();
            }
        }
    };

    private TextView mOwnSkipView;

    /**
     * The fetchDelay argument is taken but never read, so this stub has no fetch timeout. In the
     * GDT SDK, fetchDelay bounds how long the ad may take to load before onNoAD is reported.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mSkipContainer = skipContainer;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        mMainHandler.post(() -> {
            AdError error = check(container);
            if (error != null) {
                mListener.onNoAD(error);
                return;
            }
            show(container);
        });
    }

    private AdError check(ViewGroup container) {
        if (mActivity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId) || container == null) {
            return new AdError(4001, "传入的参数有错误");
        }
        if (!container.isShown()) {
            return new AdError(4004, "开屏广告容器不可见");
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        if (container.getHeight() > 0 && container.getHeight() < 400 * density) {
            return new AdError(4005, "开屏广告容器的高度低于400dp");
        }
        if (mSkipContainer != null && (mSkipContainer.getWidth() < 3 * density || mSkipContainer.getHeight() < 3 * density)) {
            return new AdError(4009, "开屏广告的自定义跳过按钮尺寸小于3x3dp");
        }
        return null;
    }

    private void show(ViewGroup container) {
        // The ad shown is a local coloured panel titled with the position id, and nothing is
        // fetched. The GDT SDK loads its creative over the network before it presents anything.
        FrameLayout adView = new FrameLayout(mActivity);
        adView.setBackgroundColor(Color.parseColor("#C8E6C9"));
        TextView title = new TextView(mActivity);
        title.setText("开屏广告 " + mPosId);
        title.setTextColor(Color.parseColor("#1B5E20"));
        adView.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View skip = mSkipContainer;
        if (skip == null) {
            mOwnSkipView = new TextView(mActivity);
            mOwnSkipView.setTextColor(Color.WHITE);
            mOwnSkipView.setBackgroundColor(Color.parseColor("#80000000"));
            mOwnSkipView.setPadding(24, 8, 24, 8);
            adView.addView(mOwnSkipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            skip = mOwnSkipView;
        }
        adView.setOnClickListener(v -> {
            if (!mDismissed) {
                mListener.onADClicked();
            }
        });
        skip.setOnClickListener(v -> dismiss());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mListener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
        mListener.onADPresent();
        mListener.onADExposure();
        tick();
        mMainHandler.postDelayed(mTick, 1000);
    }

    private void tick() {
        if (mOwnSkipView != null) {
            mOwnSkipView.setText("跳过 " + mMillisLeft / 1000);
        }
        mListener.onADTick(mMillisLeft);
    }

    private void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mMainHandler.removeCallbacks(mTick);
        mListener.onADDismissed();
    }
}
