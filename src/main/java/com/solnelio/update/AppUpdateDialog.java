/*
 * Shows an update prompt that cannot be cancelled. It has a version title, a release-notes body,
 * an update button, a close button and a progress bar. The constructors set the layout and look up
 * the views at once, so a caller can get the progress bar right after building the dialog. Clicks
 * go through onClick to the registered listener. After the listener runs, the update button hides
 * itself. The close button, which is hidden for forced updates, tells the listener and then
 * dismisses the dialog.
 */
package com.solnelio.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnelio.jingcai.R;

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Receives update and close clicks. It may stay null, and a click still hides the update
     * button or dismisses the dialog.
     */
    private AppUpdateDialog.OnClickListener mOnClickListener;

    /**
     * When true the close button is gone, and since the dialog also cannot be cancelled, the user
     * has no way to close it from the screen.
     */
    private boolean isForceUpdate;

    private TextView mVersion;
    private TextView mContent;
    private TextView mUpdateBtn;
    private ImageView mCloseBtn;
    private ProgressBar mProgressBar;

    private String mVersionStr;
    private String mContentStr;

    public interface OnClickListener {
        void onSureClick();

        void onCancelClick();
    }

    public void setOnClickListener(AppUpdateDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public AppUpdateDialog(Context context, String version, String content, boolean isForceUpdate) {
        super(context, R.style.theme_dialog_common);
        initDialog(context, version, content, isForceUpdate);
    }

    public AppUpdateDialog(Context context, String version, String content, boolean isForceUpdate, int theme) {
        super(context, theme);
        initDialog(context, version, content, isForceUpdate);
    }

    /**
     * Both constructors run this, so the layout is set before onCreate. setContentView has to come
     * before initView, or the lookups there would find none of the layout's views.
     */
    private void initDialog(Context context, String version, String content, boolean isForceUpdate) {
        mContext = context;
        mVersionStr = version;
        mContentStr = content;
        this.isForceUpdate = isForceUpdate;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);
        // Back presses and touches outside do not close the dialog, so only the close button can
        // dismiss it.
        setCancelable(false);

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView() {
        if (null == mContext) {
            return;
        }

        mVersion = findViewById(R.id.dialog_title);
        mContent = findViewById(R.id.dialog_description);

        mContent.setText(mContentStr);
        // The version string is filled into the update_version format resource, so that resource
        // decides the wording of the title.
        mVersion.setText(mContext.getString(R.string.update_version, mVersionStr));

        mUpdateBtn = findViewById(R.id.dialog_update);
        mCloseBtn = findViewById(R.id.dialog_close);
        mProgressBar = findViewById(R.id.dialog_progress);

        if (isForceUpdate) {
            mCloseBtn.setVisibility(View.GONE);
        } else {
            mCloseBtn.setVisibility(View.VISIBLE);
        }

        mUpdateBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_update) {
            if (mOnClickListener != null) {
                mOnClickListener.onSureClick();
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the views
            // around it stay where they are after the click.
            mUpdateBtn.setVisibility(View.INVISIBLE);

        } else if (id == R.id.dialog_close) {
            if (mOnClickListener != null) {
                mOnClickListener.onCancelClick();
            }
            // This runs after the listener, so a listener that dismisses the dialog itself leaves
            // this call acting on a dialog that is already dismissed.
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
