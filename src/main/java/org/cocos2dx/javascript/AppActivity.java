/*
 * The main game activity, which runs the start-up sequence over the game view. It adds the ad
 * containers and initializes the ad helpers. Once the user agreement is accepted, or already
 * stored in Hawk, it loads the app config. Config success and failure both lead to the splash
 * presenter, which asks for permissions and loads the splash ad once all are granted. Closing the
 * splash removes its layout and shows the new-user red packet dialog, or posts an AppUpdateEvent
 * that this activity receives through EventBus to check for updates.
 */
package org.cocos2dx.javascript;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.orhanobut.hawk.Hawk;
import com.solnelio.activity.WithDrawActivity;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.bean.AppUpdateEvent;
import com.solnelio.dialog.NewUserDialog;
import com.solnelio.dialog.UserAgreementDialog;
import com.solnelio.listener.DefaultRequestListener;
import com.solnelio.listener.SplashListener;
import com.solnelio.model.AppConfigModel;
import com.solnelio.presenter.HomeSplashPresenter;
import com.solnelio.update.AppUpdatePresenter;
import com.solnelio.view.CircleTimerView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏主界面: 用户协议、开屏广告、游戏广告初始化、新用户红包和更新检查
 */
public class AppActivity extends Cocos2dxActivity implements SplashListener, DefaultRequestListener {

    /**
     * A static reference to the running instance, used by static game entry points such as
     * JsShow_withdraw. It is set in onCreate and never cleared.
     */
    public static AppActivity intance;
    public static int ss_index;
    public static int minu;
    public static int sec;
    /**
     * Filled with the display size in pixels in onCreate. screenWidth holds that width converted
     * by BannerCSJ.px2dip.
     */
    public static Point app_size = new Point();
    public static int screenWidth;

    private FrameLayout mSplashContainer;
    private CircleTimerView mCircleTimerView;
    private HomeSplashPresenter mSplashPresenter;
    private AppConfigModel mAppConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the rest of setup, so static callers see this instance from this point on.
        intance = this;
        getWindowManager().getDefaultDisplay().getSize(app_size);
        screenWidth = BannerCSJ.px2dip(this, app_size.x);
        // Paired with unregister in onDestroy. It comes before the splash, so the update event
        // posted when the splash closes is delivered.
        EventBus.getDefault().register(this);
        // The containers are created before the helper inits below, so their static container
        // fields are already set when those inits run.
        initAdContainers();

        Test.ChuanshanjiaInit(this);
        BannerTest.init(this);
        BannerCSJ.init(this);
        InsertTest.init(this);
        // Restores the stored ad play count, which is 0 on first run.
        MyApplication.adPlayTimes = Hawk.get("KEY_AD_PLAY_TIMES", 0);

        // A stored agreement flag skips the dialog. Otherwise, config loading waits until the
        // dialog is dismissed, however it is dismissed.
        if (Hawk.get("KEY_USER_AGREEMENT_PRIVACY", false)) {
            loadAppConfig();
        } else {
            UserAgreementDialog dialog = new UserAgreementDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadAppConfig();
                }
            });
            dialog.show();
        }
    }

    /**
     * 开屏广告布局、倒计时和游戏banner的容器, 都盖在游戏画面之上
     */
    private void initAdContainers() {
        ViewGroup.LayoutParams full = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A translucent, clickable backdrop that takes taps while visible, so they do not reach
        // the game beneath. It starts invisible.
        BannerTest.mEC_bg = new RelativeLayout(this);
        BannerTest.mEC_bg.setBackgroundColor(Color.parseColor("#99000000"));
        BannerTest.mEC_bg.setClickable(true);
        BannerTest.mEC_bg.setVisibility(View.INVISIBLE);
        addContentView(BannerTest.mEC_bg, full);
        // The first express container is centred vertically and the second sits at the bottom of
        // the content frame. Both are full width.
        BannerTest.mExpressContainer = addBottomContainer(Gravity.CENTER);
        BannerTest.mExpressContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        BannerCSJ.mExpressContainer = addBottomContainer(Gravity.BOTTOM);
        // BannerCSJ 加载后不改可见性, 容器一开始就可见
        BannerCSJ.mExpressContainer.setVisibility(View.VISIBLE);

        // Views stack in the order they are added, so the splash container covers both banners and
        // the timer added after it sits on top of the splash.
        mSplashContainer = new FrameLayout(this);
        mSplashContainer.setBackgroundColor(Color.WHITE);
        addContentView(mSplashContainer, full);
        mCircleTimerView = new CircleTimerView(this);
        mCircleTimerView.setVisibility(View.GONE);
        // 48dp in pixels. The timer is a 48dp square in the top end corner, 24dp from the top and
        // from the end.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams timerParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        timerParams.setMargins(0, size / 2, size / 2, 0);
        addContentView(mCircleTimerView, timerParams);
    }

    /**
     * A full-width, content-height container placed by gravity in the content frame, hidden until
     * an ad shows it.
     */
    private RelativeLayout addBottomContainer(int gravity) {
        RelativeLayout container = new RelativeLayout(this);
        container.setVisibility(View.INVISIBLE);
        addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return container;
    }

    private void loadAppConfig() {
        mAppConfigModel = new AppConfigModel(this);
        // The stored uid is sent with the request, and a uid returned in onSuccess is saved for
        // the next launch.
        mAppConfigModel.loadData(UidUtil.getInstance().readUid());
    }

    /**
     * 配置返回后(成功或失败)开始开屏广告
     */
    @Override
    public void onSuccess(int requestCode, Object obj) {
        // Reads the static config that the model filled. A returned uid replaces the stored one.
        AppConfigBean.UserDataBean userData = AppConfigModel.mAppConfigBean.getUserData();
        if (userData != null && userData.getUid() != null) {
            UidUtil.getInstance().saveUid(userData.getUid());
        }
        // Both outcomes lead to the splash, so a config failure does not hold up the game.
        showSplash();
    }

    @Override
    public void onFail(int requestCode, String msg) {
        showSplash();
    }

    private void showSplash() {
        // Each call builds a new presenter. While the field is non-null, a splash is in progress
        // and lifecycle calls and permission results go to it.
        mSplashPresenter = new HomeSplashPresenter(this, mSplashContainer, mCircleTimerView, this);
        mSplashPresenter.checkAndRequestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission stops here, so the splash ad loads only when every requested
        // permission is granted. An empty result array counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mSplashPresenter != null) {
            mSplashPresenter.loadSplashAd();
        }
    }

    /**
     * 开屏结束: 移除开屏布局; 新用户弹出红包, 否则直接检查更新
     */
    @Override
    public void onClose() {
        // 开屏可能关闭两次(SDK的超时和开屏自己的超时同时到), 只处理第一次
        if (mSplashContainer.getParent() == null) {
            return;
        }
        // The presenter is cleared first, so later lifecycle callbacks and permission results no
        // longer reach it.
        mSplashPresenter = null;
        ((ViewGroup) mSplashContainer.getParent()).removeView(mSplashContainer);
        AppConfigBean.UserDataBean userData = AppConfigModel.mAppConfigBean.getUserData();
        // isNew equal to 1 opens the red packet dialog with the getHongbaoMoney amount. Any other
        // value, or no user data, goes straight to the update check.
        if (userData != null && userData.getIsNew() == 1) {
            NewUserDialog dialog = new NewUserDialog(this);
            dialog.setCoinCount(userData.getHongbaoMoney());
            dialog.show();
        } else {
            // Posted rather than called directly; onAppUpdateEvent handles it on the main thread.
            EventBus.getDefault().post(new AppUpdateEvent(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        // Events whose isUpdate is false are ignored.
        if (event.isUpdate()) {
            new AppUpdatePresenter(this).fetchUpdateApp();
        }
    }

    /**
     * 游戏调用: 打开提现页面
     */
    public static void JsShow_withdraw(final int level) {
        // Uses the static instance, so it works only after onCreate has run. level travels as an
        // int extra named "level".
        Intent intent = new Intent(intance, WithDrawActivity.class);
        intent.putExtra("level", level);
        intance.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded only while a splash is in progress; after onClose the presenter is null.
        if (mSplashPresenter != null) {
            mSplashPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSplashPresenter != null) {
            mSplashPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSplashPresenter != null) {
            mSplashPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the register call in onCreate, so no event
        // reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
