/*
 * Pluggable image loading: an implementation fills an ImageView from a URL string.
 */
package com.solnelio.adapter.adapterHelper.interfaces;

import android.content.Context;
import android.widget.ImageView;

/***
 * <br/>功能描述: 接口方式加载图片
 */
public interface ImageLoad {
    void load(Context mContext, ImageView mImageView, String imageUrl);
}
