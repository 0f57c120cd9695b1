/*
 * Rounds the corners of a bitmap for Glide. transform passes the source to cornersImage, which
 * draws it into a bitmap of the same size. That bitmap is ARGB_8888, taken from the pool or
 * created when the pool gives none. It is filled through a rounded rectangle of the given radius.
 */
package com.solnelio.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CornersTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels, used for both the horizontal and the vertical arc, so each corner
     * is a circular quarter arc.
     */
    private float radius;

    public CornersTransform(int radius) {
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // outWidth and outHeight are not passed on, so the result keeps the source bitmap's own
        // width and height.
        return cornersImage(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    /**
     * * 创建圆角图片
     * * @param bitmap 源图片
     * * @return 圆角图片
     */
    private Bitmap cornersImage(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap result = null;
        try {
            result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints each source pixel at the same coordinates. Filling the full-size
            // rounded rectangle therefore copies the image and leaves out the four cut-off
            // corners.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
