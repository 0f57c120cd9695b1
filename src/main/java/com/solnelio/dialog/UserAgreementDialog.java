/*
 * Shows a non-cancelable consent dialog whose third paragraph holds two blue, non-underlined
 * links, one for the service terms and one for the privacy policy. Each link opens
 * X5WebViewActivity with a URL from AppConfigModel, or a fixed fallback when that URL is empty.
 * Agreeing stores true under KEY_USER_AGREEMENT_PRIVACY in Hawk and closes the dialog. Cancelling
 * only shows a centred toast, so the dialog stays until the user agrees.
 */
package com.solnelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solnelio.activity.X5WebViewActivity;
import com.solnelio.jingcai.R;
import com.solnelio.model.AppConfigModel;
import com.solnelio.utils.ToastUtils;

public class UserAgreementDialog extends Dialog implements View.OnClickListener {

    private String TAG = "UserAgreement";

    private Context mContext;

    private TextView mAgree;
    private TextView mCancel;
    private TextView mContent;
    private Dialog mDialog;


    /**
     * The whole view is built at construction, and because the dialog is not cancelable, only the
     * agree button closes it.
     */
    public UserAgreementDialog(@NonNull Context context) {
        super(context, R.style.theme_dialog_common);
        initDialog(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    private void initDialog(final Context context) {
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_usergreement);
        setCancelable(false);
        initView();
    }

    private void initView() {
        if (mContext == null) {
            return;
        }

        mAgree = findViewById(R.id.btn_agree);
        mCancel = findViewById(R.id.btn_cancel);
        mContent = findViewById(R.id.usergremment_content_3);

        // Spans are set on the builder before it goes to the TextView. Indices count characters: 0
        // is the digit, 1 the comma and 2 to 10 the lead-in, so the first bracketed title runs
        // from 11 to 16 and the second from 18 to 23, with end indices 17 and 24 exclusive. Any
        // change to the sentence means recomputing them.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String content = "3、您可以查看完整版的《服务协议》和《隐私政策》以便了解我们收集，使用、共享、存储信息的情况，以及对信息的保护措施。";
        sb.append(content);

        ClickableSpan clickableSpanUserAgreement = new ClickableSpan() { //对特定文本设置点击事件
            @Override
            public void onClick(@NonNull View widget) {
                userAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA")); //设置文字颜色
                ds.setUnderlineText(false);  //设置无下划线
            }
        };


        ClickableSpan clickableSpanPrivacy = new ClickableSpan() { //对特定文本设置点击事件
            @Override
            public void onClick(@NonNull View widget) {
                privacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA")); //设置文字颜色
                ds.setUnderlineText(false);  //设置无下划线
            }
        };


        sb.setSpan(clickableSpanUserAgreement, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(clickableSpanPrivacy, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans, and
        // the fully transparent highlight keeps tapped links from being shaded.
        mContent.setMovementMethod(LinkMovementMethod.getInstance()); //设置movementMethod
        mContent.setText(sb);
        mContent.setHighlightColor(Color.parseColor("#00000000")); //设置选中高亮色

        mAgree.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            // Consent is stored before dismissing, and this dialog itself never reads the key.
            Hawk.put("KEY_USER_AGREEMENT_PRIVACY", true);
            dismiss();
        } else if (id == R.id.btn_cancel) {
            showToast();
        }
    }

    /**
     * Switches ToastUtils to centre gravity for this one message and then sets bottom-centre
     * gravity again for later toasts. The message includes the app name from resources.
     */
    private void showToast() {
        if (mContext == null) {
            return;
        }
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showLong("请您同意授权，否则将无法使用" + mContext.getString(R.string.app_name) + "APP，对您的使用带来不便我们深表歉意");
        ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The fixed page is used when the configured URL is null or empty. The web activity receives
     * the extras Url, Title and Task=Login. AppConfigModel.mAppConfigBean must already be set.
     */
    private void privacy() {
        if (mContext == null) {
            return;
        }
        String url = AppConfigModel.mAppConfigBean.getConcealUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/yinsi.html";
        }
        Intent i = new Intent(mContext, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", url);
        b.putString("Title", "隐私协议");
        b.putString("Task", "Login");
        i.putExtras(b);
        mContext.startActivity(i);
    }

    /**
     * Same flow as privacy(), with the protocol URL, its own fallback page and the service terms
     * title.
     */
    private void userAgreement() {
        if (mContext == null) {
            return;
        }
        String url = AppConfigModel.mAppConfigBean.getProtocolUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/yonghu.html";
        }
        Intent i = new Intent(mContext, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", url);
        b.putString("Title", "服务条款");
        b.putString("Task", "Login");
        i.putExtras(b);
        mContext.startActivity(i);
    }
}
