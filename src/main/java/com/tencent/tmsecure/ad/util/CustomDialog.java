/*
 * Dialog with a white background that attaches to the top-level activity and takes its content
 * from setView. It can be set to ignore key presses so that it cannot be closed that way.
 */
package com.tencent.tmsecure.ad.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class CustomDialog extends Dialog {
    private View view = null;
    boolean isCanClose;
    public CustomDialog(Context context,boolean isCanClose) {
        super(getParent(context));
        this.isCanClose=isCanClose;
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.white);
    }

    /**
     * The context must be an Activity or the cast throws; nested child activities are walked up
     * until one without a parent is reached.
     */
    private static Context getParent(Context context) {
        Activity activity = (Activity) context;
        if (activity.isChild()) {
            return getParent(activity.getParent());
        } else {
            return activity;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // When closing is not allowed, default key handling is skipped, so the back key does not
        // dismiss the dialog.
        if(isCanClose){
            return super.onKeyDown(keyCode, keyEvent);
        }else{
            return false;
        }

    }


    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on first show, so setView must be called before that; the title feature
        // has to be requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (view != null) {
            this.setContentView(view);
        }
    }
}
