/*
 * Shows the about screen. On creation it binds the views, then asks the backend for about data
 * keyed by the stored uid and fills the text views from the reply. The parsed AboutBean is kept in
 * a field and shared with the feedback button, which passes the feedback types on to
 * FeedbackActivity once they have loaded. The cancel-account button asks for confirmation and then
 * calls the backend; on success the page posts a LogoutEvent and closes. The request helper is
 * released in onDestroy.
 */
package com.solnelio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.solnelio.base.BaseFragmentActivity;
import com.solnelio.bean.AboutBean;
import com.solnelio.bean.LogoutEvent;
import com.solnelio.jingcai.R;
import com.solnelio.log.LogUtil;
import com.solnelio.network.BBZRequest;
import com.solnelio.utils.ToastUtils;

import java.util.ArrayList;

import org.cocos2dx.javascript.UidUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * @desc 关于我们：应用信息、意见反馈入口、注销账号
 */
public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "AboutUsActivity";

    private TextView mAppNameTv, mVersionTv, mContentTv, mCompanyTv, mEmailTv, mQqTv;

    /**
     * One helper serves both backend calls. It is created in onCreate before the first request and
     * released in onDestroy.
     */
    private BBZRequest mRequest;
    /**
     * Stays null until the about request succeeds, and both showAbout and the feedback click allow
     * for that.
     */
    private AboutBean mAboutBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initImmersionBar();
        mRequest = new BBZRequest();
        initView();
        // The request runs after initView, so showAbout, called from the callback, finds the text
        // views already bound.
        requestAboutUsData();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff").navigationBarColorTransform("#ffffff").statusBarDarkFont(true, 0.2f)
                .init();
    }

    private void initView() {
        ImageView backIv = findViewById(R.id.btn_back);
        mAppNameTv = findViewById(R.id.appNameTv);
        mVersionTv = findViewById(R.id.versionTv);
        mContentTv = findViewById(R.id.contentTv);
        mCompanyTv = findViewById(R.id.companyTv);
        mEmailTv = findViewById(R.id.emailTv);
        mQqTv = findViewById(R.id.qqTv);
        TextView feedbackTv = findViewById(R.id.feedbackTv);
        TextView destroyTv = findViewById(R.id.destroyTv);
        backIv.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        destroyTv.setOnClickListener(this);
    }

    private void requestAboutUsData() {
        mRequest.requestAboutUsData(UidUtil.getInstance().readUid(), new BBZRequest.IRequestCallback() {
            @Override
            public void onSuccess(Object data, int status, String message) {
                // A reply that arrives for a finishing or destroyed page is dropped, and so is a
                // null payload; in both cases mAboutBean stays unset.
                if (isFinishing() || isDestroyed() || data == null) {
                    return;
                }
                Gson gson = new Gson();
                // The payload arrives as a plain Object, so it is written back to JSON and read
                // again as an AboutBean. Keys missing from the reply leave their fields null.
                mAboutBean = gson.fromJson(gson.toJson(data), AboutBean.class);
                showAbout();
            }

            @Override
            public void onFailed(boolean isServer, int errorCode, String error) {
                LogUtil.e(TAG, "requestAboutUsData errorCode = " + errorCode + " error = " + error);
                // On failure the server's error text is shown as it is, and the text views are
                // left untouched.
                ToastUtils.showShort(error);
            }
        });
    }

    private void showAbout() {
        if (mAboutBean == null) {
            return;
        }
        mAppNameTv.setText(mAboutBean.getApp_name());
        // A version of 1.2.0 is shown after the label as v1.2.0; a null version would print as the
        // text null.
        mVersionTv.setText("版本号：v" + mAboutBean.getVersion());
        mContentTv.setText(mAboutBean.getContent());
        mCompanyTv.setText(mAboutBean.getCompany());
        mEmailTv.setText("客服邮箱：" + mAboutBean.getEmail());
        mQqTv.setText("客服QQ：" + mAboutBean.getQq());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.feedbackTv: //意见反馈
                Intent intent = new Intent(this, FeedbackActivity.class);
                if (mAboutBean != null && mAboutBean.getFeedback_list() != null) {
                    // The list is copied into an ArrayList, which is Serializable, so it can
                    // travel as an Intent extra. If the about data has not loaded,
                    // FeedbackActivity starts without this extra.
                    intent.putExtra("FeedbackTypeList", new ArrayList<>(mAboutBean.getFeedback_list()));
                }
                startActivity(intent);
                break;
            case R.id.destroyTv: //注销账号
                showDestroyDialog();
                break;
        }
    }

    private void showDestroyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("注销后账号的余额和提现记录将被清除且无法恢复，确定要注销吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        destroyAccount();
                    }
                })
                .show();
    }

    private void destroyAccount() {
        mRequest.destroyAccount(UidUtil.getInstance().readUid(), new BBZRequest.IRequestCallback() {
            @Override
            public void onSuccess(Object data, int status, String message) {
                // Shows the payload when it is a non-empty String and otherwise the response
                // message; for example, an Integer payload of 2 falls back to the message.
                ToastUtils.showShort(data instanceof String && !TextUtils.isEmpty((String) data) ? (String) data : message);
                // 提现页等收到后关闭
                EventBus.getDefault().post(new LogoutEvent(true));
                // The page closes only on success; a failure leaves it open and shows a toast.
                finish();
            }

            @Override
            public void onFailed(boolean isServer, int errorCode, String error) {
                LogUtil.e(TAG, "destroyAccount errorCode = " + errorCode + " error = " + error);
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request helper once the superclass teardown has run; the callbacks above
        // also check isFinishing and isDestroyed before touching views.
        mRequest.onDestroy();
    }
}
