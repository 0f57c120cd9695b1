/*
 * Loads an image URL into an ImageView with Glide. The call is skipped when the context is null,
 * the URL is empty, or the owning Activity is finishing or destroyed.
 */
package com.tencent.tmsecure.ad.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载图片，界面已销毁时不加载
 */
public class GlideLoadUtils {
    private static GlideLoadUtils mInstance = null;

    private GlideLoadUtils() {
    }

    public static GlideLoadUtils getInstance() {
        if (mInstance == null) {
            synchronized (GlideLoadUtils.class) {
                if (mInstance == null) {
                    mInstance = new GlideLoadUtils();
                }
            }
        }
        return mInstance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with throws for a destroyed Activity, so this check stops a load started after the
        // screen is gone from crashing.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
