/*
 * Builds its whole layout in code in the constructor: a vertical, centred, padded box with a dark
 * translucent background that holds a spinner and, when a message is given, white text below it.
 */
package com.solnelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加等待文字的加载框。
 */
public class CustomProgressdialog extends Dialog {

    /**
     * @param message            等待文字，为空时只显示进度圈
     * @param cancelable         返回键能否关闭
     * @param canceledOnTouchOutside 点外面能否关闭
     */
    public CustomProgressdialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // The title feature is dropped before setContentView below, which is the order the window
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Converts 16dp to pixels for this screen; for example, at a density of 2 the padding is
        // 32px and the gap above the text is 16px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#B3000000"));
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView messageTv = new TextView(context);
            messageTv.setText(message);
            messageTv.setTextColor(Color.WHITE);
            messageTv.setPadding(0, padding / 2, 0, 0);
            layout.addView(messageTv);
        }
        setContentView(layout);
        // Both flags come straight from the caller, so passing false for both makes a dialog that
        // only code can close.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
