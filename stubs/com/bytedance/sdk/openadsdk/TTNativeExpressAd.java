// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTNativeExpressAd, a template
// (express) ad used as feed, banner and interstitial. Only the members this app calls. render() lays the
// ad out at the slot's express size and answers on the main looper; the view reports its show when it
// is attached to a window, a tap on it is a click, and its "×" closes an interstitial or opens the dislike
// choice.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    private static final int IMAGE_MODE_LARGE_IMG = 3;
    private static final int IMAGE_MODE_VERTICAL_IMG = 16;
    private static final String[] DISLIKE_REASONS = {"不感兴趣", "内容重复", "广告太多"};

    private final AdSlot mSlot;
    private final String mTitle;
    private final FrameLayout mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private TTDislikeDialogAbstract mDislikeDialog;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private Activity mDislikeActivity;
    private Dialog mInteractionDialog;
    private boolean mRendered;
    private boolean mShowReported;
    private boolean mDestroyed;

    TTNativeExpressAd(Context context, AdSlot slot, String title) {
        mSlot = slot;
        mTitle = title;
        mView = new FrameLayout(context);
        mView.setBackgroundColor(Color.parseColor("#FFE0B2"));
        mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, getInteractionType());
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** For interstitials: adds the close of the ad. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** Kept for download ads; this ad opens a landing page, so it never downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        // The listener is stored but never called here. The SDK calls it for download ads, so
        // download progress and install callbacks never arrive in this stub.
        mDownloadListener = listener;
    }

    public int getInteractionType() {
        // Always 3 in this stub. The SDK reports each ad's own interaction type, which can also
        // be, for example, a download.
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /** A picture taller than wide is a vertical image, otherwise a large image. */
    public int getImageMode() {
        float width = mSlot.imageWidth > 0 ? mSlot.imageWidth : mSlot.expressWidth;
        float height = mSlot.imageWidth > 0 ? mSlot.imageHeight : mSlot.expressHeight;
        return height > width ? IMAGE_MODE_VERTICAL_IMG : IMAGE_MODE_LARGE_IMG;
    }

    /**
     * Always the same three reasons in this stub. The SDK returns the dislike reasons that come
     * with the loaded ad.
     */
    public List<FilterWord> getFilterWords() {
        List<FilterWord> words = new ArrayList<>();
        for (String reason : DISLIKE_REASONS) {
            words.add(new FilterWord(reason));
        }
        return words;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
    }

    public View getExpressAdView() {
        return mView;
    }

    /**
     * Sizes are dp. A height of 0 follows the slot's image ratio (or 16:9), so the reported height
     * is the one the ad takes.
     */
    public void render() {
        mMainHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (mDestroyed) {
                mListener.onRenderFail(mView, "广告已销毁", 106);
                return;
            }
            float width = mSlot.expressWidth;
            float height = mSlot.expressHeight;
            if (height <= 0) {
                height = mSlot.imageWidth > 0 ? width * mSlot.imageHeight / mSlot.imageWidth : width * 9 / 16;
            }
            float density = mView.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(0, 0);
            }
            params.width = (int) (width * density);
            params.height = (int) (height * density);
            mView.setLayoutParams(params);
            if (!mRendered) {
                fillView();
                mRendered = true;
            }
            mListener.onRenderSuccess(mView, width, height);
            reportShow();
        });
    }

    private void reportShow() {
        if (mRendered && !mShowReported && mListener != null && mView.isAttachedToWindow()) {
            mShowReported = true;
            mListener.onAdShow(mView, getInteractionType());
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        if (!mRendered || mDestroyed || activity == null || activity.isFinishing()) {
            return;
        }
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mInteractionDialog = new Dialog(activity);
        mInteractionDialog.setContentView(mView);
        mInteractionDialog.setOnDismissListener(d -> {
            mInteractionDialog = null;
            if (mListener instanceof AdInteractionListener) {
                ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
        mInteractionDialog.show();
    }

    /** A destroyed ad leaves the screen. */
    public void destroy() {
        mDestroyed = true;
        if (mInteractionDialog != null) {
            mInteractionDialog.dismiss();
        }
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private void fillView() {
        Context context = mView.getContext();
        TextView title = new TextView(context);
        title.setText(mTitle);
        title.setTextColor(Color.parseColor("#3E2723"));
        mView.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.parseColor("#3E2723"));
        close.setPadding(16, 4, 16, 4);
        close.setOnClickListener(v -> onCloseClick());
        mView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private void onCloseClick() {
        if (mInteractionDialog != null) {
            mInteractionDialog.dismiss();
        } else if (mDislikeDialog != null) {
            mDislikeDialog.show();
        } else if (mDislikeCallback != null && mDislikeActivity != null) {
            final List<FilterWord> words = getFilterWords();
            String[] names = new String[words.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = words.get(i).getName();
            }
            new AlertDialog.Builder(mDislikeActivity)
                    .setTitle("选择不喜欢的原因")
                    .setItems(names, (d, which) -> mDislikeCallback.onSelected(which, names[which]))
                    .setOnCancelListener(d -> mDislikeCallback.onCancel())
                    .show();
        }
    }
}
