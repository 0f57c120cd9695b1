/*
 * Runs rewarded video ads from three SDKs for the game and reports each finished ad back to the
 * script side. ChuanshanjiaInit must run first: it stores the activity, creates mTTAdNative and
 * starts preloading a KsRewardVideoAd. The script calls JsShow_finishGame, which picks a source
 * from the configured play-count rules, or JsShow_freeProp, which uses the preloaded
 * KsRewardVideoAd. A failed TTAdNative load falls back to the TxUiManage video, and a failed
 * TxUiManage load falls back to the KsRewardVideoAd. All state is static and shared: per-SDK flags
 * that allow one request at a time, the held ad objects, isCallBack, and
 * MyApplication.adPlayTimes, which each counted play raises and saves with Hawk.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.kwad.sdk.video.VideoPlayConfig;
import com.orhanobut.hawk.Hawk;
import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.log.LogUtil;
import com.solnelio.model.AppConfigModel;
import com.solnelio.presenter.RewardVideoGDKPresenter;
import com.tencent.tmsecure.ad.ui.TxUiManage;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.TaskStatus;
import com.pelmelix.module.ad.StyleAdEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Test {


    /**
     * Evaluated once, when the class is first loaded; every TTAdNative load started from loadRWF
     * or JsShow_finishGame reuses that value.
     */
    public static String videoId = AdCodeIdUtils.getTTGameRewardVideoCodeId();

    /**
     * Activity used to show ads; set by ChuanshanjiaInit, and most entry points fall back to
     * AppActivity.intance while it is still null.
     */
    public static Activity Target_test;
    /**
     * Created in ChuanshanjiaInit; both TTAdNative load methods call it without a null check, so
     * that init has to have run first.
     */
    private static TTAdNative mTTAdNative;
    /**
     * True while a TTAdNative request is in flight; set before loading and cleared on error, on
     * cache and on close, and while set it blocks a second request.
     */
    private static boolean loadingRW;

    /**
     * Set by setCallback and cleared at the start of loadRewardAd, loadRewardAdAndShow and a KS
     * show. Whichever of reward verify, video complete or close fires first counts the play, so one ad
     * adds one to adPlayTimes.
     */
    private static boolean isCallBack; //是否已处理过广告回调

    /**
     * True once the video of the held TTAdNative ad is cached; showAds plays only when it is set
     * and otherwise starts a load.
     */
    public static boolean loadFinish;

    /**
     * Built on the first call to openRewardVideoGDK from Target_test, then reused on every later
     * call.
     */
    private static RewardVideoGDKPresenter mRewardVideoGDKPresenter;

    /**
     * Must run before any TTAdNative load because it creates mTTAdNative; it also starts the
     * KsRewardVideoAd preload so an ad can be ready before the script asks for one.
     */
    public static void ChuanshanjiaInit(Activity activity) {
        Log.d("开始初始化穿山甲", "开始初始化穿山甲");
        Target_test = activity;
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(Target_test);
        mTTAdNative = ttAdManager.createAdNative(Target_test.getApplicationContext());
        requestRewardAd();
    }

    /**
     * Preloads a TTAdNative ad with videoId without showing it.
     */
    public static void loadRWF(Activity activity) {
        Log.e("loadRewardAd", "loadRWF");
        loadRewardAd(activity,videoId);
    }

    private static void loadRewardAd(Activity activity, String codeId) {

        // Reset before the guard, so even a call that returns early clears the flag for the next
        // play.
        isCallBack = false;
        Log.e("loadRewardAd", "loadRewardAd");
        // One ad at a time: nothing is requested while a load runs or while a loaded ad is still
        // held, since showAds drops mttRewardVideoAd only once it shows it.
        if (loadingRW || mttRewardVideoAd != null) {
            return;
        }
        loadingRW = true;
        Log.e("loadRewardAd", "loadRewardAd");
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(450, 800)
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {


            @Override
            public void onError(int code, String message) {
                Log.e("gg", "onError: " + code + ", " + message);
                // Clearing the flag lets the next call retry; a failed preload shows nothing and
                // sends nothing to the script.
                loadingRW = false;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                Log.e("loadRewardAd", "视频广告素材加载到，如title,视频url等，不包括视频文件,rewardVideoAd loaded");
                // Held until showAds plays it; the listeners are attached now so they are in place
                // before any show.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.e("穿山甲广告播放", "视频广告播放");

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // The status says which callback counted the play: 2 for reward verify, 3
                        // for video complete, 4 for close.
                        if (!isCallBack) {
                            setCallback(4);
                        }
                        Log.e("穿山甲广告播放完毕点击关闭", "穿山甲广告播放完毕点击关闭 adPlayTimes = " + MyApplication.adPlayTimes);
                        // With ss_index 1 the current minute and second are saved; a close at
                        // 14:07:45 stores minu 7 and sec 45, and the hour is dropped.
                        if (AppActivity.ss_index == 1) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            Log.e("进入后台", "进入后台时间:" + df.format(date));
                            AppActivity.minu = Integer.parseInt(new SimpleDateFormat("mm").format(date));
                            AppActivity.sec = Integer.parseInt(new SimpleDateFormat("ss").format(date));
                            Log.e("进入后台", "进入后台mm:ss:" + AppActivity.minu + ".." + AppActivity.sec);
                        }
                        // Clears both load flags so the next loadRewardAd can request; sendReward
                        // passes true here whether or not the video was watched to the end.
                        loadingRW = false;
                        loadFinish = false;
                        sendReward(true);

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e("穿山甲广告播放完毕", "穿山甲广告播放完毕");
                        if (!isCallBack) {
                            setCallback(3);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("穿山甲广告哦播放错误", "穿山甲广告播放错误");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (!isCallBack) {
                            setCallback(2);
                        }
                        Log.e("穿山甲广告播放完成后，奖励验证回调", "奖励名称" + rewardName + " adPlayTimes = " + MyApplication.adPlayTimes);


                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("loadRewardAd", "LoadAD2222222222222222222222");
                // The video is now cached, so the next showAds plays it instead of loading again.
                loadFinish = true;
                loadingRW = false;

            }
        });
    }

    /**
     * Counts shows started from a cached load in loadRewardAdAndShow.
     */
    private static int index_id;

    /**
     * Same request as loadRewardAd, but it shows the ad as soon as the video is cached. An ad that
     * loadRewardAd already cached is shown at once. If the load fails it falls back to the
     * TxUiManage video.
     */
    private static void loadRewardAdAndShow(final Activity activity, final String codeId) {
        isCallBack = false;
        Log.e("loadRewardAd", "loadRewardAdAndShow");
        Log.e("loadRewardAdAndShow", "1:" + loadingRW + "--2");
        // While a load is in flight the call just returns and leaves the show to that load; only a
        // load started by this method shows itself when cached, and one started by loadRewardAd
        // waits for the next showAds.
        if (loadingRW || mttRewardVideoAd != null) {
            if (!loadingRW) {
                showAds(activity, codeId);
            }
            return;
        }
        loadingRW = true;
        Log.e("loadRewardAd", "loadRewardAd");
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(450, 800)
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {


            @Override
            public void onError(int code, String message) {
                Log.e("gg", "onError: " + code + ", " + message);
                // The flag is cleared before the fallback, so a later call can try TTAdNative
                // again.
                loadingRW = false;
                jumpToJLSdkTaskVideoActivity();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                Log.e("loadRewardAd", "视频广告素材加载到，如title,视频url等，不包括视频文件,rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.e("穿山甲广告播放", "视频广告播放");

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (!isCallBack) {
                            setCallback(4);
                        }
                        Log.e("穿山甲广告播放完毕点击关闭", "穿山甲广告播放完毕点击关闭 adPlayTimes = " + MyApplication.adPlayTimes);

                        if (AppActivity.ss_index == 1) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            Log.e("进入后台", "进入后台时间:" + df.format(date));
                            AppActivity.minu = Integer.parseInt(new SimpleDateFormat("mm").format(date));
                            AppActivity.sec = Integer.parseInt(new SimpleDateFormat("ss").format(date));
                            Log.e("进入后台", "进入后台mm:ss:" + AppActivity.minu + ".." + AppActivity.sec);
                        }
                        loadFinish = false;
                        loadingRW = false;
                        // Dropping the ad here as well as in showAds leaves the guard at the top
                        // open for the next request.
                        mttRewardVideoAd = null;
                        sendReward(true);

                    }

                    @Override
                    public void onVideoComplete() {

                        if (!isCallBack) {
                            setCallback(3);
                        }
                        Log.e("穿山甲广告播放完毕", "穿山甲广告播放完毕");

                    }

                    @Override
                    public void onVideoError() {
                        Log.e("穿山甲广告哦播放错误", "穿山甲广告播放错误");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (!isCallBack) {
                            setCallback(2);
                        }
                        Log.e("穿山甲广告播放完成后，奖励验证回调", "奖励名称" + rewardName + " adPlayTimes = " + MyApplication.adPlayTimes);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("loadRewardAd", "LoadAD2222222222222222222222");
                loadFinish = true;
                loadingRW = false;
                // The cache callback has no activity of its own, so it uses Target_test or else
                // AppActivity.intance.
                if (Target_test == null) {
                    Target_test = AppActivity.intance;
                }
                // Passes videoId rather than the codeId argument; loadFinish was just set, so
                // showAds plays instead of loading.
                showAds(Target_test, videoId);
                index_id++;
            }
        });
    }

    /**
     * Shows a rewarded video through RewardVideoGDKPresenter with the code id from AdCodeIdUtils;
     * nothing in this method calls setCallback or sendReward.
     */
    private static void openRewardVideoGDK() {
        if(Target_test == null){
            Target_test = AppActivity.intance;
        }
        // Built once, on the first call, from Target_test; later calls reuse the same presenter.
        if(mRewardVideoGDKPresenter != null){
            mRewardVideoGDKPresenter.showRewardVideo(AdCodeIdUtils.getTXGameRewardVideoCodeId());
        }else {
            mRewardVideoGDKPresenter = new RewardVideoGDKPresenter(Target_test);
            mRewardVideoGDKPresenter.showRewardVideo(AdCodeIdUtils.getTXGameRewardVideoCodeId());
        }

    }

    /**
     * Fallback video through TxUiManage, used when a TTAdNative load fails in loadRewardAdAndShow;
     * its onClosed counts the play itself instead of going through setCallback.
     */
    private static void jumpToJLSdkTaskVideoActivity() {
        if(Target_test == null){
            Target_test = AppActivity.intance;
        }
        TxUiManage.showVideoAd(Target_test, 1, 1,0,120,true,new AdStateListener() {
            public String msg = "JLTaskVideo";

            @Override
            public void onAwakened() {
                LogUtil.e("JLSdk", "onAwakened ");
            }

            @Override
            public void onAdDisplay(StyleAdEntity styleAdEntity) {
                LogUtil.e("JLSdk", "onAdDisplay " + msg);


            }

            @Override
            public void onAdClick(StyleAdEntity styleAdEntity) {
                LogUtil.e("JLSdk", "onAdClick " + msg);
            }

            @Override
            public void onDownloadStart(StyleAdEntity styleAdEntity) {
                Log.d("JLSdk", "onDownloadStart" + msg);
            }

            @Override
            public void onDownloadFinished(StyleAdEntity styleAdEntity, String s) {

                LogUtil.e("JLSdk", "onDownloadFinished " + s);
            }

            @Override
            public void onInstalled(StyleAdEntity styleAdEntity, String s) {
                LogUtil.e("JLSdk", "onInstalled " + s);
            }

            @Override
            public void onAppActive(StyleAdEntity styleAdEntity) {
                LogUtil.e("JLSdk", "onAppActive " + msg);
            }

            @Override
            public void onClosed(StyleAdEntity styleAdEntity, TaskStatus taskStatus) {

                LogUtil.e("JLSdk", "onClosed " + taskStatus);
                // A close without a status counts nothing and sends nothing to the script.
                if (taskStatus == null) {
                    return;
                }
                // Any non-null status, whatever its value, counts one play and reports success,
                // and the new count is saved under the same Hawk key setCallback uses.
                MyApplication.adPlayTimes++;
                boolean addGold = false;
                switch (taskStatus.toString()) {
                    case "INSTALL":
                        addGold = true;
                        break;
                    case "ACTIVE":
                        addGold = true;
                        break;
                }
                sendReward(true);
                LogUtil.e("JLSdk", "onClosed " + taskStatus + " addGold = " + addGold + " adPlayTimes = " + MyApplication.adPlayTimes);
                Hawk.put("KEY_AD_PLAY_TIMES", MyApplication.adPlayTimes);
            }

            @Override
            public void onLoadFail(String s) {
                // A failed load falls through to the KsRewardVideoAd via the no-argument
                // loadRewardAdAndShow, which calls showPortrait.
                loadRewardAdAndShow();
                LogUtil.e("JLSdk", "onLoadFail " + s);
            }
        });
    }

    /**
     * Plays the held TTAdNative ad if its video is cached, or else starts a preload with codeId;
     * when loadFinish is set but no ad is held, nothing happens.
     */
    public static void showAds(final Activity activity, String codeId) {
        if (loadFinish) {
            if(Target_test == null){
                Target_test = AppActivity.intance;
            }
            if (Target_test != null && mttRewardVideoAd != null) {

                // The show is posted to the UI thread, since its callers include script calls and
                // SDK callbacks.
                Target_test.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mttRewardVideoAd.showRewardVideoAd(Target_test, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // Dropping the reference lets the next loadRewardAd pass its guard.
                        mttRewardVideoAd = null;
                        Log.e("穿山甲广告展示", "mttRewardVideoAd不为空，开始播放");
                    }
                });
            }
        } else {
            if(Target_test == null){
                Target_test = AppActivity.intance;
            }
            // Not yet cached, so only a load starts; the caller has to call again after
            // onRewardVideoCached to show the ad.
            loadRewardAd(Target_test, codeId);
        }


    }


    /**
     * The first rule whose inclusive play_min to play_max range holds adPlayTimes gives the type;
     * rules 0 to 2 with type 1 and 3 to 5 with type 2 give type 2 at adPlayTimes 4. No config, no
     * rules or no match leaves type 0.
     */
    public static void JsShow_finishGame() {
        LogUtil.e("loadRewardAd", "JsShow_finishGame adPlayTimes " + MyApplication.adPlayTimes);

        if(Target_test == null){
            Target_test = AppActivity.intance;
        }
        int type = 0;
        if(AppConfigModel.mAppConfigBean != null){
            if(AppConfigModel.mAppConfigBean.getAdPlayRule() != null){
                List<AppConfigBean.AdPlayRuleBean> adPlayRule = AppConfigModel.mAppConfigBean.getAdPlayRule();
                for (int i = 0; i < adPlayRule.size(); i++) {
                    AppConfigBean.AdPlayRuleBean adPlayRuleBean = adPlayRule.get(i);
                    if(adPlayRuleBean != null){
                        if(adPlayRuleBean.getPlay_min() <= MyApplication.adPlayTimes && MyApplication.adPlayTimes <= adPlayRuleBean.getPlay_max()){
                            type = adPlayRuleBean.getAd_type();
                            break;
                        }
                    }
                }
            }
        }
        LogUtil.e("loadRewardAd", "JsShow_finishGame type " + type);
        // Type 1 uses the KsRewardVideoAd, 3 the RewardVideoGDKPresenter, and 2 or any other value
        // the TTAdNative ad.
        if(type == 1){
            showPortrait();
        }else if(type == 2){
            loadRewardAdAndShow(Target_test, videoId);
        }else if(type == 3){
            openRewardVideoGDK();
        }else {
            loadRewardAdAndShow(Target_test, videoId);
        }
    }


    /**
     * Shows the preloaded KsRewardVideoAd via showPortrait; jumpToJLSdkTaskVideoActivity calls it
     * when its own load fails.
     */
    public static void loadRewardAdAndShow(){

        if(Target_test == null){
            Target_test = AppActivity.intance;
        }
        showPortrait();
    }

    /**
     * Free-prop ads always use the KsRewardVideoAd, without the play-count rules.
     */
    public static void JsShow_freeProp() {
        Log.e("loadRewardAd", "JsShow_freeProp");
        if(Target_test == null){
            Target_test = AppActivity.intance;
        }
        showPortrait();
    }

    /**
     * Held TTAdNative ad; set on load and cleared when showAds shows it or on close in
     * loadRewardAdAndShow; while it is non-null, no new TTAdNative request starts.
     */
    private static TTRewardVideoAd mttRewardVideoAd;

    /**
     * Marks the current ad as counted. Callers pass 2, 3 or 4, so each call raises adPlayTimes by
     * one, say from 5 to 6, and saves it with Hawk under KEY_AD_PLAY_TIMES; a status of 1 or less
     * would only set the flag.
     */
    private static void setCallback(final int status) {
        isCallBack = true;
        Log.e("cb", "sendReward:" + status);
        if (status > 1) {
            MyApplication.adPlayTimes++;
            Hawk.put("KEY_AD_PLAY_TIMES", MyApplication.adPlayTimes);
        }
        LogUtil.e("loadRewardAd", "RewardVideoAD Callback status = " + status + " adPlayTimes = " + MyApplication.adPlayTimes);
    }

    /**
     * Tells the script that an ad ended; the call is queued to the GL thread, where the engine's
     * script runtime runs.
     */
    public static void sendReward(final boolean isSuccess) {
        Log.e("pt","调用发送奖励线程开始");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                // The boolean is formatted into quotes, so the script receives
                // cc.Advertisement("true") with a string argument, not a boolean.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.Advertisement(\"%s\");", isSuccess));

            }
        });
    }

    /**
     * True while a loaded KsRewardVideoAd is held and not yet dismissed; showPortrait acts only
     * when it is set.
     */
    public static boolean finish_requestKS;//是否加载完成

    /**
     * True while a KsRewardVideoAd request is in flight, so overlapping calls to requestRewardAd
     * return at once.
     */
    public static boolean doing_requestKS;

    /**
     * First ad from the last successful load; null before any load, after dismissal and after
     * showPortrait hands it to the SDK.
     */
    public static KsRewardVideoAd mRewardVideoAd;

    /**
     * Returns at once while an ad is loaded or a request is in flight. The request is over on any
     * answer; only a non-empty result marks an ad loaded, and it keeps the first ad in the list.
     */
    public static void requestRewardAd() {

        if(finish_requestKS||doing_requestKS){
            return;
        }
        doing_requestKS = true;
        long codeId = AdCodeIdUtils.getKSGameRewardVideoCodeId();
        // Any earlier ad is dropped before the new request, so a failed request leaves none held.
        mRewardVideoAd = null;
        AdScene adScene = new AdScene(codeId);
        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.e("KS_reward", "激励视频广告请求失败" + code + msg);
                doing_requestKS = false;

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {


                doing_requestKS = false;
                // Null and empty lists are both treated as no fill and leave finish_requestKS
                // false.
                if (list != null && list.size() > 0) {
                    mRewardVideoAd = list.get(0);
                    Log.e("KS_reward", "激励视频广告请求成功");
                    finish_requestKS = true;

                }

            }
        });
    }


    /**
     * Shows the preloaded KsRewardVideoAd on the UI thread of AppActivity.intance; when
     * finish_requestKS is false it does nothing and starts no request, so it depends on an earlier
     * requestRewardAd having filled.
     */
    public static void showPortrait() {
        AppActivity.intance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finish_requestKS) {
                    showRewardVideoAd(null);
                    // finish_requestKS stays true until the page is dismissed, so no reload starts
                    // before then; an ad that could not be shown is reloaded at once.
                    mRewardVideoAd = null;
                }
            }
        });
    }

    /**
     * Attaches the play listener and shows the held ad; a missing or disabled ad clears
     * finish_requestKS and requests a new one, and this call shows nothing.
     */
    private static void showRewardVideoAd(VideoPlayConfig videoPlayConfig) {
        if(finish_requestKS){

            //确保不为空再进行相关方法调用
            if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
                // Reset before showing; here the status numbers differ from the TTAdNative
                // listener: 2 for dismiss, 3 for play end, 4 for reward verify.
                isCallBack = false;
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        Log.e("KS_reward", "激励视频广告点击");

                    }

                    @Override
                    public void onPageDismiss() {
                        Log.e("KS_reward", "激励视频广告关闭");

                        Log.e("穿山甲广告播放完毕点击关闭", "穿山甲广告播放完毕点击关闭 adPlayTimes = " + MyApplication.adPlayTimes);

                        if (AppActivity.ss_index == 1) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            Log.e("进入后台", "进入后台时间:" + df.format(date));
                            AppActivity.minu = Integer.parseInt(new SimpleDateFormat("mm").format(date));
                            AppActivity.sec = Integer.parseInt(new SimpleDateFormat("ss").format(date));
                            Log.e("进入后台", "进入后台mm:ss:" + AppActivity.minu + ".." + AppActivity.sec);
                        }

                        // The next ad is requested as soon as this one is dismissed, so one is
                        // preloaded for the next showPortrait; the flag is cleared first because
                        // requestRewardAd returns while it is set.
                        mRewardVideoAd = null;
                        finish_requestKS = false;
                        requestRewardAd();
                        // If neither play end nor reward verify fired, the dismiss itself counts
                        // the play, so a dismissed ad still adds one to adPlayTimes.
                        if(!isCallBack){
                            setCallback(2);
                        }
                        sendReward(true);

                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        Log.e("KS_reward", "激励视频广告播放出错");

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Log.e("KS_reward", "激励视频广告播放完成");
                        if(!isCallBack){
                            setCallback(3);
                        }

                        Log.e("穿山甲广告播放完毕", "穿山甲广告播放完毕");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Log.e("KS_reward", "激励视频广告播放开始");

                    }

                    @Override
                    public void onRewardVerify() {
                        Log.e("KS_reward", "激励视频广告获取激励");
                        if(!isCallBack){
                            setCallback(4);
                        }
                    }

                });
                // Shown in AppActivity.intance rather than Target_test.
                mRewardVideoAd.showRewardVideoAd(AppActivity.intance, videoPlayConfig);
            } else {
                Log.e("KS_reward", "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
                finish_requestKS = false;
                requestRewardAd();
            }
        }

    }

}
