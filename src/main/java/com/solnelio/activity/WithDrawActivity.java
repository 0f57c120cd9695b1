/*
 * Shows the user's withdrawable balance and a grid of withdrawal amounts loaded through
 * WithDrawModel, lets the user pick one and submit it, and binds a WeChat account when the server
 * reports none. onCreate shows a progress dialog and requests page data; the model answers through
 * onSuccess(int, Object), which stores a WithdrawBren and renders it with showPageView, or reports
 * a finished withdrawal. The selected option is held in mCurrentWithdrawNoteRulesBean and in each
 * bean's select flag, and these are shared by the grid adapter, the item click listener,
 * setWithdrawTip and verifyData. Binding starts from the failure dialog's WeChat auth request; a
 * "com.bind.wechat" broadcast carrying the code then drives three chained HTTP calls: code to
 * token, token to profile, and profile posted to the app server. The receiver and the EventBus
 * subscription are registered in onCreate and released in onDestroy.
 */
package com.solnelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.solnelio.adapter.adapterHelper.BaseAdapterHelper;
import com.solnelio.adapter.adapterHelper.CommonAdapter;
import com.solnelio.base.BaseFragmentActivity;
import com.solnelio.bean.AdBottomBean;
import com.solnelio.bean.BannerAdInfo;
import com.solnelio.bean.BindWXEvent;
import com.solnelio.bean.LogoutEvent;
import com.solnelio.bean.ResponseInfo;
import com.solnelio.bean.TXEvent;
import com.solnelio.bean.WechatBean;
import com.solnelio.bean.WithdrawBren;
import com.solnelio.bean.WithdrawNoteRulesBean;
import com.solnelio.consdef.HostConfig;
import com.solnelio.dialog.CustomDialog;
import com.solnelio.dialog.CustomProgressdialog;
import com.solnelio.jingcai.R;
import com.solnelio.listener.DefaultRequestListener;
import com.solnelio.listener.PageAdRequestListener;
import com.solnelio.log.LogUtil;
import com.solnelio.model.PageAdModel;
import com.solnelio.model.WithDrawModel;
import com.solnelio.thread.NExecutor;
import com.solnelio.thread.NTask;
import com.solnelio.utils.DataParseComm;
import com.solnelio.utils.SharedPreferencesHelper;
import com.solnelio.utils.ToastUtils;
import com.solnelio.view.BannerAdView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.UidUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model results arrive through DefaultRequestListener's onSuccess(int, Object) and onFail. Banner
 * ad lists arrive through PageAdRequestListener's onSuccess(List); showPageView also calls that
 * method directly with the page's H5 ads.
 */
public class WithDrawActivity extends BaseFragmentActivity implements View.OnClickListener, PageAdRequestListener, DefaultRequestListener {

    public Context mContext;

    private TextView mBalanceContentTv, mWithdrawDesTv;
    private GridView mWithdrawGv;

    private CommonAdapter<WithdrawNoteRulesBean> mAdapter;

    private BannerAdView mBannerAdView;
    private BannerAdInfo mAdInfo;
    /**
     * User id read once in onCreate and sent as the uid for withdrawals, ad loading and the bindWx
     * form.
     */
    private String sid;
    private LinearLayout mBannerAdLay;

    private CustomProgressdialog dialog;
    /**
     * Last page payload from the model; it is null until the first successful load and is replaced
     * on every reload.
     */
    private WithdrawBren mWithdrawBren;

    /**
     * Currently chosen withdrawal option. Each render sets it to the first rule, and it changes on
     * every grid tap; submitWithdraw and the success dialog read it.
     */
    private WithdrawNoteRulesBean mCurrentWithdrawNoteRulesBean;

    private String TAG = "WithDrawActivity";
    private Receiver receiver;
    private WithDrawModel mWithDrawModel;
    private TextView mPrecautionsTv, mPrecautionsDesTv;
    private ImageView mBottomIv;

    private SharedPreferencesHelper helper;

    /**
     * Value of the "level" extra, defaulting to 0 when the launching intent has none, passed with
     * every withdraw request.
     */
    private int mGrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that findViewById finds the views.
        setContentView(R.layout.with_draw_layout);
        initImmersionBar();
        registerReceiver();
        mContext = this;
        helper = SharedPreferencesHelper.getInstance(mContext);
        sid = UidUtil.getInstance().readUid();
        mGrade = getIntent().getIntExtra("level", 0);
        mWithDrawModel = new WithDrawModel(this);
        initView();
        // The progress dialog opened here stays up until the page-data callback reaches
        // shutDialog, in either onSuccess or onFail.
        initDialog();
        // Asynchronous; the WithdrawBren comes back through onSuccess(int, Object) and is rendered
        // there.
        getPageData();
        EventBus.getDefault().register(this);
    }

    private void getPageData() {
        mWithDrawModel.getPageData();
    }


    private void getAd() {
        // The banner list returns through onSuccess(List<BannerAdInfo>); this runs only from the
        // delayed task posted after a banner click.
        new PageAdModel(this).loadData(sid);
    }


    private void initView() {
        RelativeLayout backLay = findViewById(R.id.backIv);
        TextView withdrawRecordTv = findViewById(R.id.withdrawRecordTv);
        Button withdrawBtn = findViewById(R.id.withdrawBtn);
        mBalanceContentTv = findViewById(R.id.balanceContentTv);
        mWithdrawGv = findViewById(R.id.withdrawGv);
        mWithdrawDesTv = findViewById(R.id.withdrawDesTv);
        mBannerAdLay = findViewById(R.id.bannerAdLay);
        mBannerAdView = findViewById(R.id.bannerAdView);
        mPrecautionsTv = findViewById(R.id.precautionsTv);
        mPrecautionsDesTv = findViewById(R.id.precautionsDesTv);
        mBottomIv = findViewById(R.id.bottomIv);
        TextView aboutUsTv = findViewById(R.id.aboutUsTv);
        mBottomIv.setOnClickListener(this);
        aboutUsTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
        withdrawBtn.setOnClickListener(this);
        withdrawRecordTv.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark icons and text; fitsSystemWindows keeps the
        // content below the status bar.
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true)
                .navigationBarDarkIcon(true)//底部黑色图标
                .navigationBarColor("#ffffff").navigationBarColorTransform("#ffffff").statusBarDarkFont(true, 0.2f)
                .init();
    }

    private void registerReceiver() {
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bind.wechat");
        // From Android 13 the receiver is registered as not exported, so broadcasts sent by other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void getUserInfo(String userId) {
        // Delegates to the model; the result returns through the same onSuccess/onFail listener as
        // the other model calls.
        mWithDrawModel.getUserInfo(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (event != null) {
            finish();
        }
    }

    private void showPageView() {
        // A load that produced no payload ends the screen after a toast instead of rendering empty
        // views.
        if (mWithdrawBren == null) {
            ToastUtils.showShort("获取提现数据失败，请稍后再试！");
            finish();
            return;
        }
        // Passes the page's own H5 ad list to the banner callback, so it is shown exactly as a
        // loaded ad list would be.
        onSuccess(mWithdrawBren.getH5());
        showBottomAd();
        mPrecautionsTv.setText(Html.fromHtml(mWithdrawBren.getWithdraw_note_item_title()));
        mPrecautionsDesTv.setText(Html.fromHtml(mWithdrawBren.getWithdraw_note_item_content()));
        mBalanceContentTv.setText(getString(R.string.money, mWithdrawBren.getMoney()));
        final List<WithdrawNoteRulesBean> noteRules = mWithdrawBren.getWithdraw_note_rules();
        // The adapter is built only on the first render; later renders hand it the new list
        // through replaceAll, which keeps the GridView's existing adapter.
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<WithdrawNoteRulesBean>(this, R.layout.item_withdraw, noteRules) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, WithdrawNoteRulesBean item, int position) {
                    if (helper == null || item == null) {
                        return;
                    }
                    FrameLayout itemView = helper.getView(R.id.itemView);
                    RelativeLayout newLay = helper.getView(R.id.newLay);
                    RelativeLayout newValueLay = helper.getView(R.id.newValueLay);
                    TextView newValueTv = helper.getView(R.id.newValueTv);
                    RelativeLayout oldLay = helper.getView(R.id.oldLay);
                    TextView oldValueTv = helper.getView(R.id.oldValueTv);
                    ImageView oldValueTipsIv = helper.getView(R.id.oldValueTipsIv);
                    // Options whose is_nuser is "1" use the new-user layout and show the bare
                    // amount. Every other option uses the regular layout, with the amount followed
                    // by a currency suffix.
                    if ("1".equals(item.getIs_nuser())) {//新人价格
                        newValueTv.setText(item.getMoney());
                        // A bean whose isEnabled() is true is drawn grey and, through
                        // isEnabled(int) below, cannot be clicked. Otherwise it gets the selector
                        // background, whose selected state follows isSelect().
                        if (item.isEnabled()) {
                            newValueLay.setBackground(getDrawable(R.mipmap.tx_gray));
                            newValueTv.setTextColor(getResources().getColor(R.color.mainColor));
                        } else {
                            newValueLay.setBackground(getDrawable(R.drawable.withdraw_item_bg));
                            newValueTv.setTextColor(getResources().getColorStateList(R.color.withdraw_item_text));
                            newValueLay.setSelected(item.isSelect());
                            newValueTv.setSelected(item.isSelect());
                        }
                        newLay.setVisibility(View.VISIBLE);
                        oldLay.setVisibility(View.GONE);
                    } else {//老人价格
                        oldValueTv.setSelected(item.isSelect());
                        oldValueTv.setText(item.getMoney() + "元");
                        oldLay.setVisibility(View.VISIBLE);
                        newLay.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isEnabled(int position) {
                    // The adapter's own list, which replaceAll keeps current.
                    if (getItem(position) != null) {
                        // The flag is inverted: a bean reporting isEnabled() true makes its grid
                        // cell disabled.
                        return !getItem(position).isEnabled();
                    }
                    return false;
                }
            };
            mWithdrawGv.setAdapter(mAdapter);
        } else {
            mAdapter.replaceAll(noteRules);
        }
        // Replaced on every render and bound to this render's noteRules list, so a tap always acts
        // on the list currently shown.
        mWithdrawGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag except the tapped one, so exactly one option is selected. For
                // example, tapping position 2 of 4 leaves items 0, 1 and 3 false, sets item 2 true
                // and makes it the current option.
                for (int i = 0; i < noteRules.size(); i++) {
                    if (position == i) {
                        noteRules.get(i).setSelect(true);
                        mCurrentWithdrawNoteRulesBean = noteRules.get(i);
                    } else {
                        noteRules.get(i).setSelect(false);
                    }
                }
                setWithdrawTip();
                mAdapter.notifyDataSetChanged();
            }
        });
        // A fresh load preselects the first option and shows its tip. With an empty list nothing
        // is preselected, and any earlier selection stays in the field.
        if (!noteRules.isEmpty()) {
            noteRules.get(0).setSelect(true);
            mCurrentWithdrawNoteRulesBean = noteRules.get(0);
            setWithdrawTip();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showBottomAd() {
        AdBottomBean bottomBean = mWithdrawBren.getAd_bottom();
        if (bottomBean != null) {
            mBottomIv.setVisibility(View.VISIBLE);
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than this activity's.
            Glide.with(MyApplication.getInstance())
                    .load(bottomBean.getSrc())
                    .into(mBottomIv);
        } else {
            mBottomIv.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the hint under the grid for the current option. For a regular option of "10" against a
     * balance of "5.5", 10 > 5.5, so the not-enough tip is shown; with a balance of "20" the
     * option's explanation is shown instead. A new-user option always shows its explanation,
     * whether or not it is empty.
     */
    private void setWithdrawTip() {
        if (mCurrentWithdrawNoteRulesBean == null) {
            return;
        }
        if ("1".equals(mCurrentWithdrawNoteRulesBean.getIs_nuser()) && !TextUtils.isEmpty(mCurrentWithdrawNoteRulesBean.getWithdraw_explain())) {
            mWithdrawDesTv.setText(Html.fromHtml(mCurrentWithdrawNoteRulesBean.getWithdraw_explain()));
        } else if (!"1".equals(mCurrentWithdrawNoteRulesBean.getIs_nuser()) && Double.parseDouble(mCurrentWithdrawNoteRulesBean.getMoney()) > Double.parseDouble(mWithdrawBren.getMoney())) {
            mWithdrawDesTv.setText(mCurrentWithdrawNoteRulesBean.getMoney_not_enough_tips());
        } else {
            mWithdrawDesTv.setText(Html.fromHtml(mCurrentWithdrawNoteRulesBean.getWithdraw_explain()));
        }
    }

    private void submitWithdraw(String cashOut) {
        String amount;
        // New-user options submit an amount of "0" rather than their displayed money; other
        // options submit the money string passed in.
        if ("1".equals(mCurrentWithdrawNoteRulesBean.getIs_nuser())) {
            amount = "0";
        } else {
            amount = cashOut;
        }
        LogUtil.d(TAG, "闯关数==" + mGrade);
        // The result returns through onSuccess with a non-page type (a success dialog) or through
        // onFail.
        mWithDrawModel.withDraw(this.sid, amount, mGrade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.aboutUsTv: //关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.withdrawBtn:
                // verifyData shows its own failure dialog when it rejects; only a passing check
                // opens the progress dialog and submits.
                if (this.verifyData()) {
                    initDialog();
                    submitWithdraw(mCurrentWithdrawNoteRulesBean.getMoney());
                }
                break;
            case R.id.withdrawRecordTv:
                startActivity(new Intent(this, WithDrawDataActivity.class));
                break;
            case R.id.bottomIv:
                AdBottomBean bottomBean = mWithdrawBren.getAd_bottom();
                if (bottomBean != null) {
                    // Opens the bottom image's link in the web activity with the same Url, Title
                    // and Task keys that the banner ad uses.
                    Intent intent = new Intent(this, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bottomBean.getUrl());
                    bundle.putString("Title", bottomBean.getTitle());
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and show at most one dialog: missing data or no rules gives code
     * 2, a regular option above the balance gives 1, and an unbound WeChat account gives 0. A
     * new-user option skips the balance check, so with WeChat bound it passes even at a zero
     * balance.
     */
    private boolean verifyData() {
        boolean isSubmit = false;
        if (mWithdrawBren == null || mCurrentWithdrawNoteRulesBean == null) {
            showWithdrawDialog(2);
            return false;
        }
        List<WithdrawNoteRulesBean> noteRules = mWithdrawBren.getWithdraw_note_rules();
        String money = mCurrentWithdrawNoteRulesBean.getMoney();
        if (noteRules == null || noteRules.isEmpty()) {
            showWithdrawDialog(2);
        } else if (!"1".equals(mCurrentWithdrawNoteRulesBean.getIs_nuser()) && Double.parseDouble(money) > Double.parseDouble(mWithdrawBren.getMoney())) {
            showWithdrawDialog(1);
        } else if (!mWithdrawBren.isIs_bind_wx()) {
            showWithdrawDialog(0);
        } else {
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * 初始化弹框
     */
    public void initDialog() {
        // Each call makes a new dialog and stores it here; it cannot be dismissed by touching
        // outside, so it stays until shutDialog or onDestroy.
        dialog = new CustomProgressdialog(mContext, "加载中...", true, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 隐藏显示框
     */
    public void shutDialog() {
        // Skips dismissal while the activity is finishing or destroyed; in that case onDestroy
        // dismisses the dialog itself.
        if (!isFinishing() && !isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate. The field is nulled so the receiver is never
        // unregistered twice.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @param result 0：没有绑定    1：余额不足  2：提交失败  其他：提交成功
     */
    public void showWithdrawDialog(final int result) {
        // Callers pass 0 to 2 from verifyData and 3 after a successful submit. The success branch
        // reads mCurrentWithdrawNoteRulesBean, so it relies on an option having been selected.
        final CustomDialog dialog = new CustomDialog(mContext, true);
        dialog.setCanceledOnTouchOutside(true);
        View layout = View.inflate(mContext, R.layout.dialog_withdraw, null);
        TextView message = layout.findViewById(R.id.tv_msg);
        ImageView type = layout.findViewById(R.id.iv_type);
        Button actionBtn = layout.findViewById(R.id.three_bei_btn);
        TextView submitTv = layout.findViewById(R.id.submitTv);
        // The extra note is hidden by default and is shown only for a new-user success.
        submitTv.setVisibility(View.GONE);
        if (0 == result) {
            actionBtn.setText("立即绑定");
            message.setText("微信未绑定");
            type.setBackgroundResource(R.mipmap.tx_shibai);
        } else if (1 == result) {
            actionBtn.setText("去赚钱");
            message.setText("提交失败，余额不足");
            type.setBackgroundResource(R.mipmap.tx_shibai);
        } else if (2 == result) {
            actionBtn.setText("知道了");
            message.setText("提交失败，请稍后再试");
            type.setBackgroundResource(R.mipmap.tx_shibai);
        } else {
            if ("1".equals(mCurrentWithdrawNoteRulesBean.getIs_nuser())) {
                submitTv.setVisibility(View.VISIBLE);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                message.setText("提现申请已收到，请次日登录领取");
            } else {
                message.setText("提交成功");
            }
            actionBtn.setText("知道了");
            type.setBackgroundResource(R.mipmap.tx_pop_icon_remind);
        }
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unbound case starts WeChat authorization. The Receiver below listens
                // for the "com.bind.wechat" broadcast with a "wechat_code" extra that continues
                // the binding.
                if (result == 0) {
                    // 登录
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";  //提权获取授权
                    req.state = "wechat_sdk_bind";
                    MyApplication.mWXapi.sendReq(req);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Every other outcome reloads the page data, so the balance and the options
                    // refresh after a submit or a failure.
                    getPageData();
                }
            }
        });
        dialog.setView(layout);
        dialog.show();
    }

    @Override
    public void onSuccess(List<BannerAdInfo> adInfos) {
        // Only the first ad in the list is shown; a null or empty list hides the banner area.
        if (adInfos != null && !adInfos.isEmpty()) {
            mAdInfo = adInfos.get(0);
            mBannerAdLay.setVisibility(View.VISIBLE);
            mBannerAdView.setBannerAdInfo(mAdInfo);
            mBannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isAppAd = false;
                    // Style 1 or adType "app" marks an app ad; an app ad with an empty URL makes
                    // the click do nothing at all.
                    if (mAdInfo.getStyle() == 1 ||
                            "app".equals(mAdInfo.getAdType())) {
                        isAppAd = true;
                        if (TextUtils.isEmpty(mAdInfo.getUrl())) {
                            return;
                        }
                    }
                    if (!isAppAd) { //非app广告跳转H5
                        Intent intent = new Intent(WithDrawActivity.this, X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", mAdInfo.getUrl());
                        bundle.putString("Title", mAdInfo.getTitle());
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", mAdInfo.getViewTime());
                        bundle.putBoolean("HasGot", mAdInfo.isHasGot());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // The banner reloads one second after a click unless it is an app ad with
                    // reward gold. For example, an app ad with rewardGold "5" does not reload,
                    // while one with an empty rewardGold does.
                    if (!isAppAd || TextUtils.isEmpty(mAdInfo.getRewardGold())) {
                        NExecutor.postUIDelay(new NTask() {
                            @Override
                            public void run() {
                                getAd();
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            mBannerAdLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int type, Object data) {
        // Model callbacks can arrive after the screen has closed; returning early keeps them from
        // touching the views.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Type 111 or a WithdrawBren payload counts as page data; anything else is taken as a
        // completed withdrawal. A null payload leaves mWithdrawBren null, so showPageView toasts
        // and finishes.
        if (type == 111 || data instanceof WithdrawBren) {
            mWithdrawBren = (WithdrawBren) data;
            if (mWithdrawBren != null) {
                // Stores the payload's uname in SharedPreferences under "myname".
                helper.saveString("myname", mWithdrawBren.getUname());
            }
            showPageView();
        } else {//提交
            showWithdrawDialog(3);
            // Tells other EventBus subscribers that a withdrawal went through.
            EventBus.getDefault().post(new TXEvent());
        }
        // Closes the progress dialog in both branches.
        shutDialog();
    }

    @Override
    public void onFail(int type, String msg) {
        // Logged before the lifecycle guard, so failures are recorded even after the screen has
        // closed.
        LogUtil.e(TAG, "requestCode = " + type + " errMsg = " + msg);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Type 222 hides the banner area; type 112 shows the server's message in a
        // white-on-background toast. Every failure type then dismisses the progress dialog.
        if (222 == type) {
            mBannerAdLay.setVisibility(View.GONE);
        }
        if (112 == type) {
            ToastUtils.setBgResource(R.mipmap.toast_bg);
            ToastUtils.setMessageColor(Color.WHITE);
            ToastUtils.showShort(msg);
        }
        shutDialog();
    }


    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions here are only printed; for example, a broadcast with a null action throws
            // on equals and is caught.
            try {
                if (intent.getAction().equals("com.bind.wechat")) {
                    String code = intent.getStringExtra("wechat_code");
                    getWeiXinInfo(code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a new client on each call, with an interceptor that adds the same JSON headers to
     * every request. The two WeChat GET calls use it; bindWechatToApp builds a plain client
     * instead.
     */
    public static OkHttpClient genericClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", ":application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * First step of binding: exchanges the authorization code at sns/oauth2/access_token for an
     * openid and an access token, then continues to getThirdPartBindInfo on the UI thread.
     */
    public void getWeiXinInfo(String code) {
        OkHttpClient httpClient = genericClient();
        StringBuilder query = new StringBuilder().append("?appid=YOUR_WECHAT_APP_ID")
                .append("&secret=YOUR_WECHAT_APP_SECRET")
                .append("&code=" + code)
                .append("&grant_type=authorization_code");
        Request request = new Request.Builder()
                .url(HostConfig.getWxHost() + "sns/oauth2/access_token" + query)
                .get()
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure here is only logged, and the user sees no message.
                Log.d("TAG", "网络连接失败，请重试...");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The callback runs on an OkHttp worker thread; closing the response frees the
                // connection when the result is no longer wanted.
                if (isFinishing() || isDestroyed()) {
                    response.close();
                    return;
                }
                final String responseStr = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the response carries the access token, so only its arrival is logged
                        Log.d(TAG, "---------- responseStr getWeiXinInfo received");
                        try {
                            JSONObject json = new JSONObject(responseStr);
                            // getString throws JSONException when a key is absent, for example in
                            // a reply without openid, which ends in the bind-failure toast.
                            String openid = json.getString("openid");
                            String access_token = json.getString("access_token");
                            getThirdPartBindInfo(openid, access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("绑定失败，请稍后再试！");
                        }
                    }
                });
            }
        };
        httpClient.newCall(request).enqueue(callback);
    }


    /**
     * Second step: fetches the WeChat profile for this openid and token with lang zh_CN, parses it
     * into a WechatBean with Gson, and passes it to bindWechatToApp.
     */
    public void getThirdPartBindInfo(String openid, String accessToken) {
        OkHttpClient httpClient = genericClient();
        StringBuilder query = new StringBuilder().append("?lang=zh_CN")
                .append("&access_token=" + accessToken)
                .append("&openid=" + openid);
        Request request = new Request.Builder()
                .url(HostConfig.getWxHost() + "sns/userinfo" + query)
                .get()
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (isFinishing() || isDestroyed()) {
                    response.close();
                    return;
                }
                final String responseStr = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "---------- responseStr getThirdPartBindInfo =" + responseStr);
                        Gson gson = new Gson();
                        WechatBean wechatBean = gson.fromJson(responseStr, WechatBean.class);
                        // Gson returns null for an empty body, which silently stops the binding
                        // chain.
                        if (wechatBean == null) {
                            return;
                        }
                        bindWechatToApp(wechatBean);
                    }
                });
            }
        };
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Last step: posts the profile to the app server's Users/bindWx as a form keyed by this user's
     * uid. Empty profile fields are sent as empty strings.
     */
    public void bindWechatToApp(final WechatBean wechatBean) {
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("uid", sid)
                .add("unionid", TextUtils.isEmpty(wechatBean.getUnionid()) ? "" : wechatBean.getUnionid())
                .add("openid", TextUtils.isEmpty(wechatBean.getOpenid()) ? "" : wechatBean.getOpenid())
                .add("nickName", TextUtils.isEmpty(wechatBean.getNickname()) ? "" : wechatBean.getNickname())
                .add("avatarUrl", TextUtils.isEmpty(wechatBean.getHeadimgurl()) ? "" : wechatBean.getHeadimgurl())
                .add("gender", wechatBean.getSex() != 2 ? "男" : "女")
                .add("province", TextUtils.isEmpty(wechatBean.getProvince()) ? "" : wechatBean.getProvince())
                .add("city", TextUtils.isEmpty(wechatBean.getCity()) ? "" : wechatBean.getCity());
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(HostConfig.getBbzHost() + "Users/bindWx")
                .post(formBody)
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("绑定失败，请稍后再试！");
                        shutDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (isDestroyed() || isFinishing()) {
                    response.close();
                    return;
                }
                final String responseStr = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
                Log.e("TAG", "bindWechatToApp responseStrv :" + responseStr);
                // Parsed on the worker thread, before the hop to the UI thread; a null result only
                // closes the progress dialog.
                final ResponseInfo responseInfo = DataParseComm.parseResponseInfo(responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseInfo == null) {
                            shutDialog();
                            return;
                        }
                        if (responseInfo.getStatus() == 200) {
                            ToastUtils.setBgResource(R.mipmap.toast_bg);
                            ToastUtils.setMessageColor(Color.WHITE);
                            ToastUtils.showShort("绑定成功！");
                            // Marks the account as bound locally, so the next withdraw tap passes
                            // verifyData without reloading the page.
                            mWithdrawBren.setIs_bind_wx(true);
                            EventBus.getDefault().post(new BindWXEvent());
                        } else {
                            ToastUtils.showShort("绑定失败，请稍后再试！");
                            shutDialog();
                        }
                    }
                });
            }
        };
        httpClient.newCall(request).enqueue(callback);
    }

}
