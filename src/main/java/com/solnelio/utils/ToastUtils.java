/*
 * Shows one app-wide toast at a time, using a style that stays in effect once set. The setters
 * store gravity, offsets, background and text colour in static fields, and every later show reads
 * them. The show methods ignore empty text and move the work to the main thread when they are
 * called from elsewhere. Each new toast cancels the one before it, so quick calls replace each
 * other instead of queueing.
 */
package com.solnelio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.javascript.MyApplication;

/**
 * 全局 Toast。位置、背景和文字颜色设置后对之后的每次显示都有效，直到再次设置。
 */
public final class ToastUtils {

    /**
     * Marks gravity as unset. In that case the toast keeps the platform's default position.
     */
    private static final int NOT_SET = -1;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static int sGravity = NOT_SET;
    private static int sXOffset;
    private static int sYOffset;
    /**
     * A value of 0 means no background has been set, and the toast keeps its default background.
     */
    private static int sBgResource;
    // 白色的值就是 -1，所以不能用 NOT_SET 表示未设置
    private static Integer sMessageColor;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void setBgResource(int bgResource) {
        sBgResource = bgResource;
    }

    public static void setMessageColor(int messageColor) {
        sMessageColor = messageColor;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts must be created and shown on the main looper, so calls from other threads are
        // posted there through HANDLER.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, duration);
                }
            });
        }
    }

    private static void showNow(CharSequence text, int duration) {
        // 新的提示顶掉还在显示的旧提示
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so that the toast does not keep a reference to an
        // activity.
        Context context = MyApplication.getInstance();
        sToast = Toast.makeText(context, text, duration);
        View view = sToast.getView();
        // getView() can return null, and then the custom background and text colour are skipped.
        // Gravity is still applied.
        if (view != null) {
            if (sBgResource != 0) {
                view.setBackgroundResource(sBgResource);
            }
            if (sMessageColor != null) {
                // The style is applied by finding the platform's standard message TextView inside
                // the toast view.
                TextView message = view.findViewById(android.R.id.message);
                if (message != null) {
                    message.setTextColor(sMessageColor);
                }
            }
        }
        if (sGravity != NOT_SET) {
            sToast.setGravity(sGravity, sXOffset, sYOffset);
        }
        sToast.show();
    }
}
