/*
 * Builds a vertical banner in code, with an image on top and a one-line title below.
 * setBannerAdInfo fills both parts from a BannerAdInfo and hides the image when there is no image
 * URL.
 */
package com.solnelio.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnelio.bean.BannerAdInfo;

/**
 * 页面 banner 广告：上面是广告图，下面是标题。
 */
public class BannerAdView extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTitleTv;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        // With adjustViewBounds and WRAP_CONTENT height, the image height follows its aspect ratio
        // at full width. FIT_XY then fills those bounds.
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.parseColor("#333333"));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleTv.setSingleLine(true);
        // Long titles stay on one line and are cut with an ellipsis at the end.
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBannerAdInfo(BannerAdInfo info) {
        if (info == null) {
            return;
        }
        mTitleTv.setText(info.getTitle());
        // Without an image URL the image view is hidden (GONE) so it takes no space and only the
        // title shows. A later info that has an image makes it visible again.
        if (TextUtils.isEmpty(info.getImg())) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(info.getImg()).into(mImageView);
        }
    }
}
