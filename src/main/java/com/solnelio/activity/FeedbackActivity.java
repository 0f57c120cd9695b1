/*
 * Collects a feedback form and posts it to the server. onCreate reads up to three feedback
 * categories from the launching Intent, and initView puts them on radio buttons, making the first
 * one the default choice. The activity itself listens for clicks, radio changes and text edits,
 * and keeps the chosen category button and the contact type in fields. A submit click runs check
 * and then submit, which posts the form asynchronously with OkHttp. It then returns to the UI
 * thread to show either an error toast or, on status 200, a success dialog that closes the
 * activity.
 */
package com.solnelio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.solnelio.bean.AboutBean;
import com.solnelio.bean.ResponseInfo;
import com.solnelio.consdef.HostConfig;
import com.solnelio.dialog.CustomDialog;
import com.solnelio.dialog.CustomProgressdialog;
import com.solnelio.jingcai.R;
import com.solnelio.utils.DataParseComm;
import com.solnelio.utils.PhoneUtil;
import com.solnelio.utils.ToastUtils;
import com.solnelio.utils.ToolUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc 意见反馈
 */

public class FeedbackActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher {

    //反馈类型列表
    private List<AboutBean.FeedbackListBean> mFeedbackTypeList;
    //选择类型
    private RadioButton mCurrentRadioButton;
    //联系人方式
    private String mContactType;

    private EditText mFeedbackContentEt;
    private TextView mFeedbackContentCountTv;
    private EditText mContactEt;
    private TextView mSubmitTv;

    /**
     * Created afresh by each submit and dismissed from that request's callbacks, so it always
     * refers to the dialog of the latest request.
     */
    private CustomProgressdialog mProgressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it, so the focused field stays visible above the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_feedback);
        initImmersionBar();

        // The cast is unchecked. The list is null when the extra is absent, which the branch in initView
        // handles by hiding the type group.
        mFeedbackTypeList = (List<AboutBean.FeedbackListBean>) getIntent().getSerializableExtra("FeedbackTypeList");

        // Must run after the list is read, since it decides from the list which type buttons to
        // show.
        initView();
    }

    private void initView() {
        LinearLayout backLayout = findViewById(R.id.back);
        RadioGroup typeRg = findViewById(R.id.typeRg);
        RadioGroup contactTypeRg = findViewById(R.id.contactTypeRg);

        mFeedbackContentEt = findViewById(R.id.feedbackContentEt);
        mFeedbackContentCountTv = findViewById(R.id.feedbackContentCountTv);
        mContactEt = findViewById(R.id.contactEt);

        mSubmitTv = findViewById(R.id.submitTv);

        //反馈类型最多三个
        RadioButton rb1 = findViewById(R.id.rb1);
        RadioButton rb2 = findViewById(R.id.rb2);
        RadioButton rb3 = findViewById(R.id.rb3);

        // Starts on contact type "1" with the phone hint, matching the first contact radio;
        // onCheckedChanged later swaps the type, hint and keyboard.
        mContactType = "1";
        mContactEt.setHint("请输入手机号");

        if (mFeedbackTypeList != null && !mFeedbackTypeList.isEmpty()) {
            typeRg.setVisibility(View.VISIBLE);
            // Only indices 0 to 2 have a case, so entries past the third are ignored. With a
            // two-item list, rb1 and rb2 are shown and rb3 keeps its layout visibility.
            for (int i = 0; i < mFeedbackTypeList.size(); i++) {
                AboutBean.FeedbackListBean feedbackListBean = mFeedbackTypeList.get(i);
                switch (i) {
                    case 0:
                        rb1.setText(feedbackListBean.getTitle());
                        // The tag holds the server type as an Integer, and onClick unboxes it with
                        // an (int) cast, so it must stay an Integer. Because rb1 is made current
                        // here, submitting without touching the group sends the first type.
                        rb1.setTag(Integer.valueOf(feedbackListBean.getType()));
                        mCurrentRadioButton = rb1;
                        rb1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rb2.setText(feedbackListBean.getTitle());
                        rb2.setTag(Integer.valueOf(feedbackListBean.getType()));
                        rb2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rb3.setText(feedbackListBean.getTitle());
                        rb3.setTag(Integer.valueOf(feedbackListBean.getType()));
                        rb3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            // With no list, mCurrentRadioButton stays null and onClick treats the type as 0, which
            // check rejects.
            typeRg.setVisibility(View.GONE);
        }

        backLayout.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        // Both groups share one listener; onCheckedChanged tells them apart by the id of the
        // checked button.
        typeRg.setOnCheckedChangeListener(this);
        contactTypeRg.setOnCheckedChangeListener(this);
        mFeedbackContentEt.addTextChangedListener(this);

    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .navigationBarColorTransform("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.submitTv) {
            // 没有可选类型时按未选择处理
            int type = mCurrentRadioButton != null && mCurrentRadioButton.getTag() != null
                    ? (int) mCurrentRadioButton.getTag() : 0;
            Editable contentEditable = mFeedbackContentEt.getText();
            Editable contactEditable = mContactEt.getText();
            // The Editables are read at click time and are turned into Strings only after check
            // passes.
            if (check(contentEditable, contactEditable, type)) {
                //提交
                submit(type, contentEditable.toString(), mContactType, contactEditable.toString());
            }

        }
    }

    /**
     * 提交反馈
     *
     * @param type        反馈类型
     * @param content     反馈内容
     * @param contactType 联系方式类型
     * @param contact     联系方式
     */
    private void submit(int type, String content, String contactType, String contact) {
        mProgressdialog = new CustomProgressdialog(this, "正在提交...", true, true);
        OkHttpClient client = new OkHttpClient();
        // uid is the stored "sid" preference value. device_brand joins brand and model with no
        // separator, and numbers are turned into strings by concatenation.
        FormBody body = new FormBody.Builder()
                .add("uid", ToolUtil.getSharpValue("sid", this))
                .add("app_version", PhoneUtil.getVersionCode(this) + "")
                .add("device_brand", PhoneUtil.getDeviceBrand() + PhoneUtil.getSystemModel())
                .add("type", type + "")
                .add("content", content)
                .add("contact_type", contactType)
                .add("contact", contact)
                .build();
        Request request = new Request.Builder()
                .url(HostConfig.getBbzHost() + "Users/feedback")
                .post(body)
                .build();
        // enqueue returns at once and calls back on an OkHttp worker thread, so work on views or
        // toasts is posted with runOnUiThread.
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Once the activity is finishing or destroyed, the result is dropped, so
                        // no toast or dialog is raised for a window that is gone.
                        if ((FeedbackActivity.this.isDestroyed()) || (FeedbackActivity.this.isFinishing())) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("网络连接失败，请重试...");
                                mProgressdialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if ((FeedbackActivity.this.isDestroyed()) || (FeedbackActivity.this.isFinishing())) {
                            // The body is not read on this path, so the response is closed here to
                            // release its connection.
                            response.close();
                            return;
                        }
                        mProgressdialog.dismiss();
                        // string() reads the whole body and closes it.
                        String responseStr = response.body().string();
                        responseStr = new String(responseStr.getBytes("UTF-8"), "UTF-8");
                        Log.e("TAG", "SubmitBankMessage responseStrv :" + responseStr);

                        // Parsing happens on the worker thread; only the parsed result is carried
                        // over to the UI thread.
                        final ResponseInfo responseInfo = DataParseComm.parseResponseInfo(responseStr);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 200 is the only success. Any other status shows the
                                // server's result text as a toast and leaves the form open for
                                // another try.
                                if (responseInfo.getStatus() == 200) {
                                    //提交成功
                                    submitSuccess();
                                } else {
                                    ToastUtils.showShort("" + responseInfo.getResult());
                                }
                            }
                        });

                    }
                });

    }

    /**
     * 提交成功
     */
    private void submitSuccess() {
        // The dialog can't be dismissed by touching outside it; its exit button closes both the
        // dialog and the activity.
        final CustomDialog exitDialog = new CustomDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View feedbackSuccessView = View.inflate(this, R.layout.dialog_feedback_success, null);
        Button exitBtn = feedbackSuccessView.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                FeedbackActivity.this.finish();

            }
        });
        exitDialog.setView(feedbackSuccessView);
        exitDialog.show();
    }

    /**
     * 检查提交条件
     */
    private boolean check(Editable content, Editable contact, int type) {
        // Checks run in order and stop at the first failure with a toast. For example, with type 0
        // and empty content, only the category message appears.
        if (type == 0) {
            ToastUtils.showShort("请选择反馈类别");
            return false;
        }

        // TextUtils.isEmpty is true for null or zero length, so whitespace-only text passes.
        if (content == null || TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入您的反馈内容");
            return false;
        }

        if (contact == null || TextUtils.isEmpty(contact)) {
            ToastUtils.showShort("请输入您的联系方式");
            return false;
        }


        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The three type cases fetch children by index, which assumes rb1, rb2 and rb3 are the
        // first three children of typeRg, in that order.
        switch (checkedId) {
            //反馈类型
            case R.id.rb1:
                mCurrentRadioButton = (RadioButton) group.getChildAt(0);
                break;
            case R.id.rb2:
                mCurrentRadioButton = (RadioButton) group.getChildAt(1);
                break;
            case R.id.rb3:
                mCurrentRadioButton = (RadioButton) group.getChildAt(2);
                break;
            //联系方式
            case R.id.contactTypeRb1:
                mContactType = "1";
                mContactEt.setHint("请输入您的手机号");
                // Phone and QQ both get the numeric keyboard; type "3" switches to an
                // email-address keyboard.
                mContactEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.contactTypeRb2:
                mContactEt.setHint("请输入您的QQ号");
                mContactType = "2";
                mContactEt.setInputType(InputType.TYPE_CLASS_NUMBER);

                break;
            case R.id.contactTypeRb3:
                mContactEt.setHint("请输入您的邮箱");
                mContactType = "3";
                mContactEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Set by onTextChanged, which Android calls before afterTextChanged for the same edit, so it
     * is filled by the time the counter reads it.
     */
    private CharSequence changedText;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changedText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = changedText.length();
        // The label only reports the current length against 200; for example, 37 characters show
        // "37/200".
        mFeedbackContentCountTv.setText(length + "/200");
    }
}
