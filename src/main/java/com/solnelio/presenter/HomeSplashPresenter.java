package com.solnelio.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.orhanobut.hawk.Hawk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.ad.MathRandom;
import com.solnelio.base.IBasePresenter;
import com.solnelio.handler.WeakHandler;
import com.solnelio.listener.SplashListener;
import com.solnelio.listener.XSplashAdListener;
import com.solnelio.log.LogUtil;
import com.solnelio.model.AppConfigModel;
import com.solnelio.utils.SignInUtils;
import com.solnelio.view.CircleTimerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.TTAdManagerHolder;

/**
 * @Description:广告主页
 */
public class HomeSplashPresenter implements IBasePresenter, WeakHandler.IHandler {
    private Activity mActivity;

    private RelativeLayout mBottomLay;
    private TextView mSkipView;
    private TextView mFakeSkipView;

    private FrameLayout mSplashContainer;
    private boolean mEnableClick;
    private boolean mForceGoMain;

    private static final int AD_TIME_OUT = 3600;
    private static final String SKIP_TEXT = "点击跳过 %d";

    private boolean mHasLoaded;

    private SplashListener mSplashListener;
    private CircleTimerView mCircleTimerView;

    //AdSdkType 1穿山甲广告 2 腾讯广告
    private int mAdSdkType = AdCodeIdUtils.AD_SDK_TYPE_TX;

    private boolean canJumpImmediately = false;
    private static final int MSG_GO_MAIN = 1000;
    private final WeakHandler mHandler = new WeakHandler(this);

    private String TAG = "HomeSplashPresenter";

    private TTAdNative mTTAdNative;//穿山甲
    private SplashAD mTXSplashAD;//腾讯

    private XSplashAdListener mXSplashAdListener;

    /**
     * AdSdkType 1穿山甲广告 2 腾讯广告
     *
     * @param activity        广告activity，主activity底层
     * @param frameLayout     广告布局
     * @param circleTimerView 倒计时view
     */
    public HomeSplashPresenter(Activity activity, FrameLayout frameLayout, CircleTimerView circleTimerView, SplashListener listener) {
        this.mActivity = activity;
        this.mSplashListener = listener;
        if (Hawk.get("KEY_NEW_USER_SPLASH_TT", false)) {
            mAdSdkType = MathRandom.PercentageRandom();
        } else {
            mAdSdkType = AdCodeIdUtils.AD_SDK_TYPE_TT;
            Hawk.put("KEY_NEW_USER_SPLASH_TT", true);
        }
        this.mCircleTimerView = circleTimerView;
        this.mSplashContainer = frameLayout;
        // 超时后跳到主页面
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        if (random() == 2) {
            mEnableClick = true;
        } else {
            mEnableClick = false;
        }
        LogUtil.e(TAG, "EnableClick = " + mEnableClick);
    }


    public void loadSplashAd() {

        switch (mAdSdkType) {
            case AdCodeIdUtils.AD_SDK_TYPE_TT:
                loadTTSplashAd();
                break;
            case AdCodeIdUtils.AD_SDK_TYPE_TX:
                loadTXSplashAd();
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "AdSdkType = " + mAdSdkType);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * @param splashAdListener 腾讯广告监听
     * @Description 设置腾讯监听
     */
    public void setXSplashAdListener(XSplashAdListener splashAdListener) {
        this.mXSplashAdListener = splashAdListener;
    }

    @Override
    public void onResume() {
        if (mForceGoMain) {
            //延时过程中,取消定时
            mHandler.removeCallbacksAndMessages(null);
        }
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    public void onPause() {
        canJumpImmediately = false;
    }

    @Override
    public void onDestroy() {
    }

    public void onStop() {
        mForceGoMain = true;
    }

    /**
     * 权限检测
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (mAdSdkType == AdCodeIdUtils.AD_SDK_TYPE_TX && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadSplashAd();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            mActivity.requestPermissions(requestPermissions, 1001);
        }
    }

    /**
     * @Description 加载穿山甲开屏广告
     */
    private void loadTTSplashAd() {
        if (mCircleTimerView != null) {
            mCircleTimerView.setOnCountDownFinish(new CircleTimerView.OnCountDownFinish() {
                @Override
                public void onFinish() {
                    hideView();
                }
            });
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdCodeIdUtils.getTTGameSplashCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告
        showView();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "TT Ad error " + message);
                mHasLoaded = true;
                showToast(message);
                hideView();
            }

            @MainThread
            @Override
            public void onTimeout() {
                mHasLoaded = true;
                LogUtil.d(TAG, "TT Ad 开屏广告加载超时");
                hideView();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.d(TAG, "TT Ad 开屏广告请求成功");
                mHasLoaded = true;
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);

                if (!SignInUtils.isToday(SignInUtils.TYPE_CLICK_TT_SPLASH)) {
                    Hawk.put("KEY_CLICK_TT_SPLASH", 0);
                }
                int clickTimes = Hawk.get("KEY_CLICK_TT_SPLASH", 0);
                // 强制点击时不开启SDK倒计时,改用自定义倒计时
                if (AppConfigModel.mAppConfigBean.getForceClickSplash() == 1 && clickTimes < MathRandom.maxClickTT && mEnableClick) {
                    ad.setNotAllowSdkCountdown();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // 点击(自加)
                        int clickTimes = Hawk.get("KEY_CLICK_TT_SPLASH", 0) + 1;
                        Hawk.put("KEY_CLICK_TT_SPLASH", clickTimes);
                        Hawk.put("KEY_CLICK_TT_SPLASH_DATE", SignInUtils.getCurrentDate());
                        LogUtil.d(TAG, "TT Ad 开屏广告点击 clickTimes = " + clickTimes);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // 强制点击时显示自定义倒计时
                        if (AppConfigModel.mAppConfigBean.getForceClickSplash() == 1 && clickTimes < MathRandom.maxClickTT && mEnableClick) {
                            if (mCircleTimerView != null) {
                                mCircleTimerView.setVisibility(View.VISIBLE);
                                mCircleTimerView.setTimeLength(6);
                                mCircleTimerView.start();
                            }
                        }
                        LogUtil.d(TAG, "TT Ad 开屏广告展示 clickTimes = " + clickTimes + " maxClickTT = " + MathRandom.maxClickTT + " mEnableClick = " + mEnableClick + " ForceClickSplash = " + AppConfigModel.mAppConfigBean.getForceClickSplash());
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.d(TAG, "TT Ad 开屏广告跳过");
                        hideView();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.d(TAG, "TT Ad 开屏广告倒计时结束");
                        //隐藏ShowView 摧毁
                        hideView();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * @Description 加载腾讯开屏广告
     */
    private void loadTXSplashAd() {
        int clickTimes = Hawk.get("KEY_CLICK_TX_SPLASH", 0);
        showView();
        mTXSplashAD = new SplashAD(mActivity, mSkipView, AdCodeIdUtils.getTXAppId(), AdCodeIdUtils.getTXGameSplashCodeId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.d(TAG, "TX Ad onADDismissed ");
                //隐藏ShowView 摧毁
                hideView();
            }

            @Override
            public void onNoAD(AdError adError) {
                mHasLoaded = true;
                // 错误码不是4009时改用穿山甲, 是4009时关闭开屏
                if (adError.getErrorCode() != 4009) {
                    loadTTSplashAd();
                } else {
                    hideView();
                }
                LogUtil.d(TAG, "TX Ad onNoAD message = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
            }

            @Override
            public void onADPresent() {
                mHasLoaded = true;
                LogUtil.d(TAG, "TX Ad onADPresent clickTimes = " + clickTimes + " maxClickTX = " + MathRandom.maxClickTX);
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onADClicked() {
                // 点击(自加)
                int clickTimes = Hawk.get("KEY_CLICK_TX_SPLASH", 0) + 1;
                Hawk.put("KEY_CLICK_TX_SPLASH", clickTimes);
                Hawk.put("KEY_CLICK_TX_SPLASH_DATE", SignInUtils.getCurrentDate());
                LogUtil.d(TAG, "TX Ad onADClicked clickTimes = " + clickTimes);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtil.d(TAG, "TX Ad onADTick l = " + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                LogUtil.d(TAG, "TX Ad onADExposure ");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.d(TAG, "TX Ad onADLoaded l = " + expireTimestamp);
            }
        }, AD_TIME_OUT);
        mTXSplashAD.fetchAndShowIn(mSplashContainer);
    }


    private void hideView() { //隐藏ShowView 摧毁
        if (mCircleTimerView == null || mSplashContainer == null || mSplashListener == null) {
            return;
        }
        mCircleTimerView.setVisibility(View.GONE);
        mSplashContainer.setVisibility(View.GONE);
        mSplashListener.onClose();
    }

    private void showView() {
        if (mSplashContainer == null) {
            return;
        }
        mSplashContainer.setVisibility(View.VISIBLE);
    }

    //超时消息处理
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {
            LogUtil.d(TAG, "广告已超时，跳到主页面");
            hideView();
        }
    }

    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            hideView();
        } else {
            canJumpImmediately = true;
        }
    }


    /**
     * 调整概率
     *
     * @return 2 或 1
     */
    private int random() {
        if (AdCodeIdUtils.isOldUser()) {    /* 老用户三成返回2*/
            int random = (int) (Math.random() * 10);
            int[] data = {2, 2, 2, 1, 1, 1, 1, 1, 1, 1};
            return data[random];
        } else {  /* 新用户五成返回2*/
            int random = (int) (Math.random() * 10);
            int[] data = {2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
            return data[random];
        }
    }

    private void showToast(String msg) {
    }
}
