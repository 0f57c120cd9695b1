/*
 * Dialog with a transparent window whose content view is supplied through setView before it is
 * first shown. How it treats the back key depends on the flag fixed in the constructor.
 */
package com.solnelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * 内容由 setView 传入的通用弹框；isCanClose 为 false 时返回键不能关闭它。
 */
public class CustomDialog extends Dialog {

    private View view;
    private boolean isCanClose;

    public CustomDialog(Context context, boolean isCanClose) {
        super(getParent(context));
        this.isCanClose = isCanClose;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private static Context getParent(Context context) {
        if (context instanceof Activity && ((Activity) context).isChild()) {
            // Walks up from a child activity to its topmost parent, so the dialog is built on the
            // outermost activity's context.
            return getParent(((Activity) context).getParent());
        }
        return context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isCanClose) {
            return super.onKeyDown(keyCode, event);
        }
        // Skipping super here means the back key is not tracked by the dialog, so it stays open.
        return false;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setView must be called before the first show, because onCreate applies the view only
        // once; with no view the dialog has no content.
        if (view != null) {
            setContentView(view);
        }
    }
}
