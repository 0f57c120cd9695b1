/*
 * Builds a non-cancelable new-user red packet dialog that shows a coin amount, an animated GIF
 * background and a list holding one native express feed ad, and pays a reward after a rewarded
 * video. Construction runs initView, then initAdListView, then loadGif, and the ad list step needs
 * the views that initView found. Tapping the tips button opens a rewarded video through a
 * presenter that reports back through onSuccess or onFail. onFail always tears the dialog down,
 * while onSuccess credits gold and tears down only when ClickUtil allows it. The dialog and its
 * adapter share one list of ads, which onDismiss destroys.
 */
package com.solnelio.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.bean.AppUpdateEvent;
import com.solnelio.glide.GlideApp;
import com.solnelio.jingcai.R;
import com.solnelio.listener.AdShowListener;
import com.solnelio.log.LogUtil;
import com.solnelio.model.NewUserRedPacketModel;
import com.solnelio.presenter.SimpleRewardVideoPresenter;
import com.solnelio.thread.NExecutor;
import com.solnelio.thread.NTask;
import com.solnelio.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.javascript.UidUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 新人的红包弹出框界面
 */
public class NewUserDialog extends Dialog implements View.OnClickListener, AdShowListener {
    private String TAG = "NewUserDialog";
    private Activity mActivity;
    private TextView mCoin;
    private TextView mTipsBtn;
    private TextView mClose;
    private ListView mListView;
    /**
     * Used by addGold to request the reward for the uid stored on the device.
     */
    private NewUserRedPacketModel mNewUserRedPacketModel;
    private View mRootView;
    private boolean isLoadTTAd;
    private boolean isLoadGdAd;
    private int mFeedAdType;
    private MyAdapter myAdapter;
    private String mCodeId;
    /**
     * The same list object is handed to MyAdapter, so changes made here appear in the ListView
     * once notifyDataSetChanged is called.
     */
    private List<TTNativeExpressAd> mData;
    private TTAdNative mTTAdNative;
    private SimpleRewardVideoPresenter mSimpleRewardVideoPresenter;
    private ImageView mGifADAnim;

    private View mTTView;
    private View mTXView;
    /**
     * Set true in initView and false in onDismiss; onSuccess checks Dialog.isShowing() rather than
     * this field.
     */
    private boolean isShowing;

    /**
     * Everything is built here, so the views and the ad request exist before show() is called, and
     * the activity passed in is what initView and initAdListView need to be non-null.
     */
    public NewUserDialog(@NonNull Activity context) {
        super(context, R.style.theme_dialog_common);
        initDialog(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initDialog(final Activity context) {
        this.mActivity = context;
        mNewUserRedPacketModel = new NewUserRedPacketModel();
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set; setCancelable(false) keeps back presses from closing the
        // dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_user);
        setCancelable(false);
        // Order matters: initAdListView uses mTTView found by initView, and loadGif needs
        // mGifADAnim to be assigned already.
        initView();
        initAdListView();
        loadGif();
    }

    private void loadGif() {
        // The bundled GIF is loaded with the application context, so the request is not tied to
        // the activity, and RESOURCE caching keeps the decoded resource on disk.
        GlideApp.with(MyApplication.getInstance())
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .load(R.mipmap.ad_pmd_bg)
                .into(mGifADAnim);
    }

    /**
     * Null or empty counts are shown as 0. For example, "8.8" is shown as the text converted from
     * the currency entity, then 8.8, then 元. Nothing happens if the coin view was not found.
     */
    public void setCoinCount(String count) {
        if (TextUtils.isEmpty(count)) {
            count = "0";
        }
        if (mCoin != null) {
            mCoin.setText(Html.fromHtml("&yen") + count + "元");
        }
    }

    private void initView() {
        if (mActivity == null) {
            return;
        }
        // Marked as showing while the dialog is built, before show() is actually called.
        isShowing = true;
        mTipsBtn = findViewById(R.id.tips_btn);
        mCoin = findViewById(R.id.coin_tv);

        mTTView = findViewById(R.id.tt_ad_layout);
        mGifADAnim = findViewById(R.id.gif_bg_anim);

        mTipsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tips_btn) {
            openRewardVideo();
        }
    }

    /**
     * Dismisses first, then destroys the ads held in mData, then posts AppUpdateEvent(true)
     * through NExecutor after 3000 ms; the event is posted even though the dialog is gone by then.
     */
    public void onDismiss() {
        dismiss();
        isShowing = false;
        adDestroy();
        NExecutor.postUIDelay(new NTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AppUpdateEvent(true));
            }
        }, 3000L);
    }

    /**
     * Skipped when the model is absent; the request carries the uid read from UidUtil.
     */
    private void addGold() {
        if (mNewUserRedPacketModel != null) {
            mNewUserRedPacketModel.loadData(UidUtil.getInstance().readUid());
        }
    }

    @Override
    public void onSuccess(int type) {
        if (ClickUtil.enableNewUserAddMoney()) {
            addGold();
            if (isShowing()) {
                onDismiss();
            }
        }
    }

    @Override
    public void onFail(String msg) {
        onDismiss();
    }

    /**
     * The presenter is created on the first tap and reused after that. It receives this dialog as
     * its AdShowListener, which is how onSuccess and onFail are reached. Both branches request the
     * same game reward video code id.
     */
    private void openRewardVideo() {
        if (mActivity == null) {
            return;
        }
        if (mSimpleRewardVideoPresenter != null) {
            mSimpleRewardVideoPresenter.showRewardVideo(AdCodeIdUtils.getTTGameRewardVideoCodeId());
        } else {
            mSimpleRewardVideoPresenter = new SimpleRewardVideoPresenter(mActivity, 0, this);
            mSimpleRewardVideoPresenter.showRewardVideo(AdCodeIdUtils.getTTGameRewardVideoCodeId());
        }
        LogUtil.e(TAG, "openRewardVideo  ");
    }

    /**
     * Only replaces the stored activity; the adapter and views built in the constructor keep the
     * activity given there.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private void initAdListView() {
        if (mActivity == null) {
            return;
        }
        // The ad container is made visible before any ad arrives; the permission request uses the
        // activity, while the ad loader is created on the application context.
        mTTView.setVisibility(View.VISIBLE);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApplication.getInstance());
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
        mListView = findViewById(R.id.my_list);
        mData = new ArrayList<>();
        myAdapter = new MyAdapter(mActivity, mData);
        mListView.setAdapter(myAdapter);
        // Row clicks are only logged; the ad's own interaction listener logs clicks on the ad.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG, "onItemClick position " + position);
            }
        });
        loadListAd();
    }

    private void loadListAd() {
        // Requests one feed ad with an express size of 270 by 0 and images of 275 by 265, with
        // deep links allowed.
        mCodeId = AdCodeIdUtils.getTTGameFeedCodeId();
        //feed广告请求类型参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(275, 265)
                .setExpressViewAcceptedSize(270.0F, 0.0F)
                .setAdCount(1)
                .build();


        // When the dialog feed cache is enabled, cached ads are shown at once, and the fresh
        // response below goes into the cache instead of the list. Without the cache, the response
        // is bound directly.
        if (AdCodeIdUtils.isDialogFeedAdCache()) {
            bindAdListener(AdCodeIdUtils.mDialogFeedCacheData);
        }

        //请求广告，加载广告数据，并设置广告加载监听器
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "code = " + code + " onError = " + message);
                if (!isLoadGdAd && mRootView != null) {
                    isLoadGdAd = true;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty response leaves the list unchanged.
                if (ads == null || ads.isEmpty()) {
                    LogUtil.e(TAG, "onNativeExpressAdLoad on FeedAdLoaded: ad is null!");
                    return;
                }
                if (!AdCodeIdUtils.isDialogFeedAdCache()) {
                    bindAdListener(ads);
                } else {
                    AdCodeIdUtils.addDialogFeedAdCache(ads);
                }
            }
        });
    }

    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // Each pass clears mData before adding, so after the loop the list holds only the last ad.
        // A null ad, or a missing list or adapter, ends the whole loop early.
        for (final TTNativeExpressAd ad : ads) {
            if (ad == null) {
                return;
            }
            if (mData == null || myAdapter == null) {
                return;
            }
            mData.clear();
            mData.add(ad);
            myAdapter.notifyDataSetChanged();
            // Interaction events are only logged, except a successful render, which refreshes the
            // list so that getVideoView can attach the rendered express view.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    LogUtil.e(TAG, "广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    LogUtil.e(TAG, "广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    LogUtil.e(TAG, msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    LogUtil.e(TAG, "渲染成功 width = " + width + " height = " + height);
                    if (myAdapter == null) {
                        return;
                    }
                    myAdapter.notifyDataSetChanged();
                }
            });
            // An exception from render() is printed and the loop goes on with the next ad.
            try {
                ad.render();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ListView adapter over the dialog's ad list. Every recognised image mode goes through the
     * express view path, and anything else falls back to a plain text row.
     */
    private static class MyAdapter extends BaseAdapter {
        private List<TTNativeExpressAd> mData;
        private Context mContext;

        private static final int ITEM_VIEW_TYPE_NORMAL = 0;//默认类型view
        private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
        private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
        private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
        private static final int ITEM_VIEW_TYPE_VIDEO = 4;//视频广告
        private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;

        private int mVideoCount = 0;

        /**
         * Maps each view holder to the download listener bound to it most recently. Weak keys let
         * holders of discarded rows drop out, and isValid uses this map to ignore stale listeners.
         */
        private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

        public MyAdapter(Context context, List<TTNativeExpressAd> data) {
            mContext = context;
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public TTNativeExpressAd getItem(int position) {
            // Out-of-range positions return null, which getItemViewType turns into the normal
            // type.
            if (position < 0 || position >= mData.size()) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Image modes 2, 3, 4, 5 and 16 map to the small, large, group, video and vertical types;
         * for example, mode 3 returns 3. Any other mode is logged and treated as normal, so it
         * shows as a text row.
         */
        @Override
        public int getItemViewType(int position) {
            //根据广告的图片模式，返回对应的viewType，从而减少内存开销，复用view
            TTNativeExpressAd ad = getItem(position);
            if (ad == null) {
                return ITEM_VIEW_TYPE_NORMAL;
            }
            if (ad.getImageMode() == 2) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            }
            if (ad.getImageMode() == 3) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            }
            if (ad.getImageMode() == 4) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            }
            if (ad.getImageMode() == 5) {
                return ITEM_VIEW_TYPE_VIDEO;
            }
            if (ad.getImageMode() == 16) {
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            }
            LogUtil.e("NewUserDialogFragment", "图片展示样式错误");
            return ITEM_VIEW_TYPE_NORMAL;
        }

        /**
         * Must be larger than the highest type value, 5, because ListView requires view types from
         * 0 to count minus 1.
         */
        @Override
        public int getViewTypeCount() {
            //安全起见，防止itemType越界
            return 6;
        }

        /**
         * All five ad types share one layout and one rendering path; only the normal type uses the
         * text row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TTNativeExpressAd ad = getItem(position);
            final int itemType = getItemViewType(position);

            if (itemType == ITEM_VIEW_TYPE_SMALL_PIC_AD || itemType == ITEM_VIEW_TYPE_LARGE_PIC_AD
                    || itemType == ITEM_VIEW_TYPE_GROUP_PIC_AD || itemType == ITEM_VIEW_TYPE_VERTICAL_IMG
                    || itemType == ITEM_VIEW_TYPE_VIDEO) {
                return getVideoView(convertView, parent, ad);
            } else {
                return getNormalView(convertView, parent, position);
            }
        }

        /**
         * Recycled rows reuse the holder stored in the view's tag. The express view is attached
         * only when it exists and has no parent, because Android throws when a view that already
         * has a parent is added. The frame is emptied first, so a recycled row shows a single ad.
         * Exceptions are printed and the row is still returned, possibly without the ad.
         */
        private View getVideoView(View convertView, ViewGroup parent, @NonNull TTNativeExpressAd ad) {
            AdViewHolder adViewHolder;
            try {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
                    adViewHolder = new AdViewHolder();
                    adViewHolder.videoView = convertView.findViewById(R.id.iv_listitem_express);
                    convertView.setTag(adViewHolder);
                } else {
                    adViewHolder = (AdViewHolder) convertView.getTag();
                }
                bindData(convertView, adViewHolder, ad);
                if (adViewHolder.videoView != null && ad != null) {
                    View expressView = ad.getExpressAdView();
                    //渲染成功,再添加到布局
                    if (expressView != null && expressView.getParent() == null) {
                        adViewHolder.videoView.removeAllViews();
                        adViewHolder.videoView.addView(expressView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @SuppressLint("SetTextI18n")
        private View getNormalView(View convertView, ViewGroup parent, int position) {
            NormalViewHolder normalViewHolder;
            if (convertView == null) {
                normalViewHolder = new NormalViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_normal, parent, false);
                normalViewHolder.idle = convertView.findViewById(R.id.text_idle);
                convertView.setTag(normalViewHolder);
            } else {
                normalViewHolder = (NormalViewHolder) convertView.getTag();
            }
            normalViewHolder.idle.setText("ListView item " + position);
            return convertView;
        }

        /**
         * With customStyle, a DislikeDialog built from the ad's filter words is attached, and
         * nothing is attached when there are none. Otherwise the SDK dislike callback is set,
         * which casts the adapter context to Activity. Either way, choosing a reason removes that
         * ad from the shared list and refreshes it.
         */
        private void bindDislike(final TTNativeExpressAd ad, boolean customStyle) {
            if (customStyle) {
                //使用自定义样式
                List<FilterWord> words = ad.getFilterWords();
                if (words == null || words.isEmpty()) {
                    return;
                }

                final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        LogUtil.e("NewUserDialogFragment", "点击 " + filterWord.getName());
                        //用户选择不喜欢原因后，移除广告展示
                        mData.remove(ad);
                        notifyDataSetChanged();
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            } else {
                ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        LogUtil.e("NewUserDialogFragment", "点击 " + value);
                        //用户选择不喜欢原因后，移除广告展示
                        mData.remove(ad);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("NewUserDialogFragment", "点击取消 ");
                    }
                });
            }
        }

        /**
         * Ads with any other interaction type are left without a download listener.
         */
        private void bindData(View convertView, AdViewHolder adViewHolder, TTNativeExpressAd ad) {
            //下载类广告
            if (ad.getInteractionType() == 4) {
                bindDownloadListener(adViewHolder, ad);
            }
        }

        /**
         * A new listener is created on every bind and recorded against the holder, replacing any
         * earlier one. Each callback checks isValid, so a listener whose holder has since been
         * bound again stays silent. All callbacks only log.
         */
        private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                // Lets the downloading message be logged only on this listener's first progress
                // callback.
                private boolean mHasShowDownloadActive = false;

                @Override
                public void onIdle() {
                    if (!isValid()) {
                        return;
                    }
                    LogUtil.e("NewUserDialogFragment", "点击广告开始下载");
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isValid()) {
                        return;
                    }
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        LogUtil.e("NewUserDialogFragment", appName + " 下载中，点击暂停");
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isValid()) {
                        return;
                    }
                    LogUtil.e("NewUserDialogFragment", appName + " 下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isValid()) {
                        return;
                    }
                    LogUtil.e("NewUserDialogFragment", appName + " 下载失败，重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (!isValid()) {
                        return;
                    }
                    LogUtil.e("NewUserDialogFragment", appName + " 安装完成，点击打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!isValid()) {
                        return;
                    }
                    LogUtil.e("NewUserDialogFragment", appName + " 下载成功，点击安装");
                }

                private boolean isValid() {
                    // Compares by identity: the listener is valid only while it is the one
                    // currently stored for this exact holder.
                    return mTTAppDownloadListenerMap.get(adViewHolder) == this;
                }
            };
            //给广告设置下载监听器
            ad.setDownloadListener(downloadListener);
            mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
        }

        private static class NormalViewHolder {
            TextView idle;
        }

        private static class AdViewHolder {
            /**
             * Frame that receives the ad's express view in getVideoView.
             */
            FrameLayout videoView;
        }
    }

    /**
     * Destroys every non-null ad still in mData. The list itself is not cleared, so the adapter
     * still refers to the destroyed ads.
     */
    private void adDestroy() {
        if (mData == null) {
            return;
        }

        for (TTNativeExpressAd ad : mData) {
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
