/*
 * Static helpers used across the ad module: debug logging under one tag, random numbers, package
 * and install checks, a device id, an MD5 hex digest, a file check, styled text and a toast with
 * an icon.
 */
package com.tencent.tmsecure.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 广告模块的通用工具
 */
public class ToolUtil {
    private static final String TAG = "DKTMSDK";
    private static final Random RANDOM = new Random();

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 0 到 n-1 的随机数
     */
    public static int getNum(int n) {
        // n must be positive, or nextInt throws IllegalArgumentException. Example: getNum(3)
        // yields 0, 1 or 2.
        return RANDOM.nextInt(n);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Flags 0 requests basic info only, and NameNotFoundException means not installed.
            // From Android 11, packages not visible to this app also read as not installed unless
            // the manifest declares them.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设备号，无权限或读不到时为空串
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE. A SecurityException, a null id and any other
            // failure all yield "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMD5(String text) {
        try {
            // The text is hashed as UTF-8 bytes. Any failure, including a null text, surfaces as
            // an IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, so it prints as exactly two
                // lowercase hex digits and the result is always 32 characters. Example: byte -1
                // becomes ff and byte 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean fileIsExists(String path) {
        // A null or empty path gives false without touching the file system. A directory at the
        // path counts as existing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 文字 [start, end) 段改用 color 颜色并按 size 倍数放大
     */
    public static void setTextViewColors(Context context, TextView textView, String text, int start, int end, int color, float size) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within text, or setSpan throws IndexOutOfBoundsException.
        // Example: text "Get 50 coins" with start 4, end 6 and size 1.5f shows "50" in color at
        // 1.5 times the size.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * 带图标的提示
     */
    public static void toastView(Context context, int iconRes, String text) {
        // 12dp converted to pixels sets all spacing: 12dp horizontal padding, 6dp vertical
        // padding, a 12dp corner radius and a 6dp gap before the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad);
        layout.setBackground(bg);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(pad / 2, 0, 0, 0);
        layout.addView(tv);
        // The view was built with the given context, while the toast itself uses the application
        // context. From API 30, custom toast views are not shown while the app is in the
        // background.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
