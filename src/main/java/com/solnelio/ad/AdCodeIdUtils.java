/*
 * Stores the ad code ids for two ad SDKs, hands out one id per ad slot, and caches express feed
 * ads that are already loaded. initTTAdId and initTXAdId turn incoming string lists into shared
 * static AdIdBean pools. The many public slot getters pass through to a few private pickers. Each
 * picker takes the pool's smallest bean by its natural ordering, adds one to that bean's show
 * count, and falls back to a built-in id when the pool or the chosen id is empty. Cross-promotion
 * ids take a separate path: initCMTTAdId saves only the first id of each list in Hawk, and the CM
 * getters read them back with defaults. All state is static and not synchronized, so the init
 * calls must run before the getters for server ids to be used.
 */
package com.solnelio.ad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.orhanobut.hawk.Hawk;
import com.solnelio.bean.AdIdBean;
import com.solnelio.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.MyApplication;

/***
 * 穿山甲广告代码位id工具类
 */
@SuppressWarnings("FieldCanBeLocal")
public class AdCodeIdUtils {
    /**
     * Tag passed to every LogUtil.e call below. Those calls log each picked bean or each fallback
     * id, so the log shows which path a slot took.
     */
    private static String TAG = "AdCodeIdUtils";
    /**
     * Works only together with MyApplication.isDebug. A getter returns a TEST_ constant only when
     * both flags are true, so a build with isDebug false still gets real ids even if this flag is
     * flipped.
     */
    private static boolean isTest = false;//广告测试，true是测试广告id，false是真实广告id

    //穿山甲测试广告代码位
    public static final String TEST_AD_FEED_TT = "945163435";
    /**
     * These TT test ids are returned only from the test branches of the getters. TEST_AD_FEED_TT
     * is shared by the activity, red, dialog and locker feed pickers, so in test mode all four
     * slots get the same id.
     */
    public static final String TEST_AD_BANNER_TT = "945163437";
    public static final String TEST_AD_REWARD_VIDEO_TT = "945163461";
    public static final String TEST_AD_FULLSCREEN_VIDEO_TT = "945159143";
    public static final String TEST_AD_SPLASH_TT = "887320989";

    //腾讯联盟广告测试代码位
    public static final String TEST_AD_SPLASH_TX = "5040496596094268";
    /**
     * The TX getters below have no debug/test branch. The built-in fallback of
     * getTXRewardVideoCodeId is the same string as this reward-video test id.
     */
    public static final String TEST_AD_REWARD_VIDEO_TX = "6011415078816861";

    //穿山甲互推测试广告代码位
    public static final String TEST_CM_AD_CP_TT = "945159149";
    /**
     * Cross-promotion test ids. The feed, banner, reward-video and full-screen values equal the
     * matching TEST_AD_ ones. TEST_CM_AD_CP_TT serves both the 1:1 and the 2:3 interstitial
     * getters.
     */
    public static final String TEST_CM_AD_FEED_TT = "945163435";
    public static final String TEST_CM_AD_BANNER_TT = "945163437";
    public static final String TEST_CM_AD_REWARD_VIDEO_TT = "945163461";
    public static final String TEST_CM_AD_FULLSCREEN_VIDEO_TT = "945159143";

    /**
     * Tells the two SDKs apart by int value, 1 and 2.
     */
    public static final int AD_SDK_TYPE_TT = 1;//TT sdk广告类型
    public static final int AD_SDK_TYPE_TX = 2;//TX sdk广告类型

    /**
     * These are compile-time constants, so Java inlines their values into any class that reads
     * them. A changed value reaches those classes only when they are recompiled.
     */
    public static final int AD_LOCKER_TYPE_REWARD_VIDEO_JL = 121;
    public static final int AD_LOCKER_TYPE_REWARD_VIDEO_TT = 122;
    public static final int AD_CLICK_TT_REWARD_VIDEO = 151;
    public static final int AD_UNCLICK_TT_REWARD_VIDEO = 152;
    public static final int AD_LOCKER_TYPE_DIALOG_JL = 142;
    public static final int AD_LOCKER_TYPE_DIALOG_TT = 141;
    public static final int AD_CLICK_TT_AD = 181;
    public static final int AD_UNCLICK_TT_AD = 182;
    //视频广告
    public static final int AD_TYPE_VIDEO = 171;
    //图文广告
    public static final int AD_TYPE_FEED = 172;
    //穿山甲feed广告
    public static final int AD_FEED_TYPE_TT = 161;
    //腾讯feed广告
    public static final int AD_FEED_TYPE_TX = 162;
    public static final int AD_LOCKER_TYPE_SPLASH = 13;
    public static final int AD_LOCKER_TYPE_SPLASH_TT = 131;
    public static final int AD_LOCKER_TYPE_SPLASH_TX = 132;
    public static final int AD_LOCKER_TYPE_FEED = 11;
    public static final int AD_LOCKER_TYPE_REWARD_VIDEO = 14;
    public static final int AD_LOCKER_TYPE_DIALOG = 12;
    //弹窗广告缓存
    //活动feed广告缓存
    //小弹窗feed广告缓存
    public static List<TTNativeExpressAd> mDialogFeedCacheData = new ArrayList<>();
    public static List<TTNativeExpressAd> mActivityFeedCacheData = new ArrayList<>();
    public static List<TTNativeExpressAd> mSmallDialogFeedCacheData = new ArrayList<>();

    //穿山甲与腾讯各类广告代码id列表
    public static List<AdIdBean> mTTRedFeedIdList = new ArrayList<>();
    /**
     * Per-slot id pools, TT first and then TX. Each pool holds AdIdBean entries built from server
     * strings by initTTAdId or initTXAdId. The pickers change the beans' show counts in place, so
     * the pools carry state across calls for the life of the process.
     */
    public static List<AdIdBean> mTTDialogFeedIdList = new ArrayList<>();
    public static List<AdIdBean> mTTActivityFeedIdList = new ArrayList<>();
    public static List<AdIdBean> mTTSplashIdList = new ArrayList<>();
    public static List<AdIdBean> mTTRewardVideoList = new ArrayList<>();
    public static List<AdIdBean> mTTBBSRewardVideoList = new ArrayList<>();
    public static List<AdIdBean> mTTFullScreenVideoList = new ArrayList<>();
    public static List<AdIdBean> mTTPersonalBannerList = new ArrayList<>();
    public static List<AdIdBean> mTTWithdrawBannerList = new ArrayList<>();
    public static List<AdIdBean> mTTLockerFeedIdList = new ArrayList<>();
    /**
     * The TX pools are filled only by initTXAdId and read only by the TX pickers near the end of
     * the class. TT and TX counts never affect each other.
     */
    public static List<AdIdBean> mTXRewardVideoList = new ArrayList<>();
    public static List<AdIdBean> mTXSplashIdList = new ArrayList<>();
    public static List<AdIdBean> mTXPersonalBannerList = new ArrayList<>();
    public static List<AdIdBean> mTXWithdrawBannerList = new ArrayList<>();
    public static List<AdIdBean> mTXFeedList = new ArrayList<>();
    public static List<AdIdBean> mTXDialogFeedList = new ArrayList<>();

    /***
     * 添加弹窗信息流广告缓存
     */
    public static void addDialogFeedAdCache(List<TTNativeExpressAd> list) {
        // Null or empty input returns early. A failed or empty load therefore leaves the
        // previously cached ads in place instead of wiping them.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The field is public and non-final, so this guards against it having been set to null
        // elsewhere. clear then addAll replaces rather than appends: for example, caching [a, b]
        // over [c] leaves [a, b].
        if (mDialogFeedCacheData != null) {
            mDialogFeedCacheData.clear();
            mDialogFeedCacheData.addAll(list);
        }
    }

    /***
     * 是否有缓存广告
     */
    public static boolean isDialogFeedAdCache() {
        // A null field reads as no cache, and so does an empty list.
        return mDialogFeedCacheData != null && !mDialogFeedCacheData.isEmpty();
    }

    /**
     * Same replace-on-non-empty rule as addDialogFeedAdCache, applied to the small-dialog cache. A
     * null or empty list keeps the old ads.
     */
    public static void addSmallDialogFeedAdCache(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mSmallDialogFeedCacheData != null) {
            mSmallDialogFeedCacheData.clear();
            mSmallDialogFeedCacheData.addAll(list);
        }
    }

    /***
     * 是否有缓存广告
     */
    public static boolean isSmallDialogFeedAdCache() {
        // True only when the small-dialog cache holds at least one ad.
        return mSmallDialogFeedCacheData != null && !mSmallDialogFeedCacheData.isEmpty();
    }

    /**
     * Same replace-on-non-empty rule, applied to the activity feed cache.
     */
    public static void addActivityFeedAdCache(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mActivityFeedCacheData != null) {
            mActivityFeedCacheData.clear();
            mActivityFeedCacheData.addAll(list);
        }
    }

    /***
     * 是否有缓存广告
     */
    public static boolean isActivityFeedAdCache() {
        return mActivityFeedCacheData != null && !mActivityFeedCacheData.isEmpty();
    }

    /**
     * Rebuilds the ten TT id pools, one argument per pool. A pool is cleared and refilled only
     * when its list is non-empty; a null or empty argument keeps that pool's current entries, so
     * partial updates work. Each string becomes a fresh AdIdBean with both numeric arguments set
     * to 0, so show counts built up on the old beans are dropped. Duplicate strings become
     * separate beans.
     */
    public static void initTTAdId(List<String> redFeedIds,
                                  List<String> dialogFeedIds,
                                  List<String> activityFeedIds,
                                  List<String> splashIds,
                                  List<String> rewardVideoIds,
                                  List<String> fullScreenVideoIds,
                                  List<String> bbsRewardVideoIds,
                                  List<String> personalBannerIds,
                                  List<String> withdrawBannerIds,
                                  List<String> lockerFeedIds) {
        // Each block touches only its own list, so the order of the blocks does not change the
        // result.
        if (lockerFeedIds != null && !lockerFeedIds.isEmpty()) {
            mTTLockerFeedIdList.clear();
            for (int i = 0; i < lockerFeedIds.size(); i++) {
                // The id string is kept as given, even if it is empty. The pickers later swap an
                // empty id for their built-in default.
                AdIdBean adIdBean = new AdIdBean(lockerFeedIds.get(i), 0, 0);
                mTTLockerFeedIdList.add(adIdBean);
            }
        }
        if (redFeedIds != null && !redFeedIds.isEmpty()) {
            mTTRedFeedIdList.clear();
            for (int i = 0; i < redFeedIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(redFeedIds.get(i), 0, 0);
                mTTRedFeedIdList.add(adIdBean);
            }
        }
        if (dialogFeedIds != null && !dialogFeedIds.isEmpty()) {
            mTTDialogFeedIdList.clear();
            for (int i = 0; i < dialogFeedIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(dialogFeedIds.get(i), 0, 0);
                mTTDialogFeedIdList.add(adIdBean);
            }
        }
        if (activityFeedIds != null && !activityFeedIds.isEmpty()) {
            mTTActivityFeedIdList.clear();
            for (int i = 0; i < activityFeedIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(activityFeedIds.get(i), 0, 0);
                mTTActivityFeedIdList.add(adIdBean);
            }
        }
        if (splashIds != null && !splashIds.isEmpty()) {
            mTTSplashIdList.clear();
            for (int i = 0; i < splashIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(splashIds.get(i), 0, 0);
                mTTSplashIdList.add(adIdBean);
            }
        }
        if (rewardVideoIds != null && !rewardVideoIds.isEmpty()) {
            mTTRewardVideoList.clear();
            for (int i = 0; i < rewardVideoIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(rewardVideoIds.get(i), 0, 0);
                mTTRewardVideoList.add(adIdBean);
            }
        }
        if (fullScreenVideoIds != null && !fullScreenVideoIds.isEmpty()) {
            mTTFullScreenVideoList.clear();
            for (int i = 0; i < fullScreenVideoIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(fullScreenVideoIds.get(i), 0, 0);
                mTTFullScreenVideoList.add(adIdBean);
            }
        }
        if (bbsRewardVideoIds != null && !bbsRewardVideoIds.isEmpty()) {
            mTTBBSRewardVideoList.clear();
            for (int i = 0; i < bbsRewardVideoIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(bbsRewardVideoIds.get(i), 0, 0);
                mTTBBSRewardVideoList.add(adIdBean);
            }
        }
        if (personalBannerIds != null && !personalBannerIds.isEmpty()) {
            mTTPersonalBannerList.clear();
            for (int i = 0; i < personalBannerIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(personalBannerIds.get(i), 0, 0);
                mTTPersonalBannerList.add(adIdBean);
            }
        }
        // The withdraw banner pool is the last one rebuilt. No TX pool is touched here; those come
        // only through initTXAdId.
        if (withdrawBannerIds != null && !withdrawBannerIds.isEmpty()) {
            mTTWithdrawBannerList.clear();
            for (int i = 0; i < withdrawBannerIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(withdrawBannerIds.get(i), 0, 0);
                mTTWithdrawBannerList.add(adIdBean);
            }
        }
    }

    /***
     * 穿山甲开屏广告代码位
     */
    private static String getSplashCodeId() {
        // Test mode returns before the pool is touched, so no show count goes up while test ids
        // are served.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_SPLASH_TT;
        }
        // Built-in fallback, returned when the pool is empty or the chosen bean's id is empty.
        // getFullScreenVideoCodeId uses the same literal.
        String codeId = "887319809";
        if (mTTSplashIdList == null || mTTSplashIdList.isEmpty()) {
            LogUtil.e(TAG, "SplashCodeId SplashIdList is null codeId = " + codeId);
            return codeId;
        }
        // Collections.min requires AdIdBean to be Comparable. It throws NoSuchElementException on
        // an empty list, which the check above rules out. The result is the smallest bean by
        // AdIdBean's own ordering.
        AdIdBean min = Collections.min(mTTSplashIdList);
        if (min != null) {
            codeId = min.getAdId();
            // The count is written back on the shared bean in the pool, not on a copy. The next
            // call to this picker, and any ordering AdIdBean bases on it, sees the new value: a
            // bean at 2 holds 3 after this call.
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "SplashCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "SplashCodeId codeId = " + codeId);
        }
        // Catches a bean whose id string is null or empty. Together with the early returns, this
        // method therefore always returns a non-empty id.
        if (TextUtils.isEmpty(codeId)) {
            codeId = "887319809";
        }
        return codeId;
    }

    /***
     * 穿山甲活动feed广告代码位
     */
    private static String getActivityFeedCodeId() {
        // Picks from the activity feed pool with the same steps as getSplashCodeId. The sign-in
        // feed and lottery feed slots both come here, so they share one set of counts.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FEED_TT;
        }
        // Same fallback literal as getLockerScreenFeedCodeId, so an empty activity pool and an
        // empty locker pool give the same id.
        String codeId = "945159139";
        if (mTTActivityFeedIdList == null || mTTActivityFeedIdList.isEmpty()) {
            LogUtil.e(TAG, "ActivityFeedCodeId FeedIdList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTActivityFeedIdList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "ActivityFeedCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "ActivityFeedCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159139";
        }
        return codeId;
    }

    /***
     * 穿山甲红包feed广告代码位id
     */
    private static String getRedFeedCodeId() {
        // Picks from the red-feed pool, reached through getTTHomeLimitDialogFeedCodeId. Uses the
        // same select, increment and fallback steps.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FEED_TT;
        }
        String codeId = "945159138";
        if (mTTRedFeedIdList == null || mTTRedFeedIdList.isEmpty()) {
            LogUtil.e(TAG, "RedFeedCodeId FeedIdList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTRedFeedIdList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "RedFeedCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "RedFeedCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159138";
        }
        return codeId;
    }

    /***
     * 穿山甲弹窗广告id
     */
    private static String getDialogFeedCodeId() {
        // Picks from the dialog feed pool, reached through getTTHomeSignRemindFeedCodeId.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FEED_TT;
        }
        // This fallback equals the value of TEST_AD_FEED_TT, so an empty dialog pool outside test
        // mode gives the same string as test mode.
        String codeId = "945163435";
        if (mTTDialogFeedIdList == null || mTTDialogFeedIdList.isEmpty()) {
            LogUtil.e(TAG, "DialogFeedCodeId FeedIdList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTDialogFeedIdList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "DialogFeedCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "DialogFeedCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945163435";
        }
        return codeId;
    }

    /***
     * 穿山甲锁屏feed广告id
     */
    private static String getLockerScreenFeedCodeId() {
        // Picks from the locker feed pool. Public access goes through getLockScreenFeedCodeId,
        // which makes the same test check before calling this.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FEED_TT;
        }
        String codeId = "945159139";
        if (mTTLockerFeedIdList == null || mTTLockerFeedIdList.isEmpty()) {
            LogUtil.e(TAG, "LockerScreenFeedCodeId FeedIdList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTLockerFeedIdList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "LockerScreenFeedCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "LockerScreenFeedCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159139";
        }
        return codeId;
    }

    /***
     * 穿山甲激励视频广告代码位
     */
    private static String getRewardVideoCodeId() {
        // The reward-video picker behind eight public slot getters. All those slots draw from one
        // pool and raise the same counts: a sign-in call followed by a flop-card call each add one
        // to whichever bean is smallest at that moment.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_REWARD_VIDEO_TT;
        }
        // This fallback equals the value of TEST_AD_REWARD_VIDEO_TT.
        String codeId = "945163461";
        if (mTTRewardVideoList == null || mTTRewardVideoList.isEmpty()) {
            LogUtil.e(TAG, "RewardVideoCodeId RewardVideoList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTRewardVideoList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "RewardVideoCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "RewardVideoCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945163461";
        }
        return codeId;
    }

    /***
     * 穿山甲话题激励视频广告代码位
     */
    public static String getBBSRewardVideoCodeId() {
        // Public, unlike the other TT pool pickers. It draws from its own topic pool, so topic
        // reward-video requests leave the counts in mTTRewardVideoList unchanged.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_REWARD_VIDEO_TT;
        }
        String codeId = "945159145";
        if (mTTBBSRewardVideoList == null || mTTBBSRewardVideoList.isEmpty()) {
            LogUtil.e(TAG, "BBSRewardVideoCodeId RewardVideoList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTBBSRewardVideoList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "BBSRewardVideoCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "BBSRewardVideoCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159145";
        }
        return codeId;
    }

    /***
     * 穿山甲全屏广告代码位
     */
    private static String getFullScreenVideoCodeId() {
        // Picks from the full-screen pool, reached from getTTLockScreenFullScreenVideoCodeId. The
        // lottery full-screen slot does not use this pool.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FULLSCREEN_VIDEO_TT;
        }
        String codeId = "887319809";
        if (mTTFullScreenVideoList == null || mTTFullScreenVideoList.isEmpty()) {
            LogUtil.e(TAG, "FullScreenVideoCodeId FullScreenVideoList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTFullScreenVideoList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "FullScreenVideoCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "FullScreenVideoCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "887319809";
        }
        return codeId;
    }

    /***
     * 穿山甲个人中心横幅广告id
     */
    private static String getTTPersonalBannerCodeId() {
        // Has no test branch. Test mode for this slot is applied in getTTMeBannerCodeId before it
        // calls this.
        String codeId = "945159142";
        if (mTTPersonalBannerList == null || mTTPersonalBannerList.isEmpty()) {
            LogUtil.e(TAG, "TTPersonalBanner TTPersonalBannerList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTPersonalBannerList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TTPersonalBannerCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TTPersonalBannerCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159142";
        }
        return codeId;
    }

    /***
     * 穿山甲提现横幅广告id
     */
    private static String getTTWithdrawBannerCodeId() {
        // Shares its fallback literal with getTTPersonalBannerCodeId but draws from the separate
        // withdraw pool. Test mode is handled in getTTTiXianBannerCodeId.
        String codeId = "945159142";
        if (mTTWithdrawBannerList == null || mTTWithdrawBannerList.isEmpty()) {
            LogUtil.e(TAG, "TTWithdrawBannerCodeId PersonalBannerList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTTWithdrawBannerList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TTWithdrawBannerCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TTWithdrawBannerCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "945159142";
        }
        return codeId;
    }

    /***
     * 获取锁屏信息全屏视频广告代码位
     */
    public static String getTTLockScreenFullScreenVideoCodeId() {
        // The lock-screen full-screen slot shares the general full-screen pool and its counts.
        return getFullScreenVideoCodeId();
    }

    /***
     * 判断是否是老客户
     */
    public static boolean isOldUser() {
        // Reads a flag saved in Hawk. A missing key gives false, so a user with no saved flag
        // counts as new.
        return Hawk.get("KEY_IS_OLD_USER", false);
    }

    /***
     * 穿山甲开屏广告代码位
     */
    public static String getTTSplashCodeId() {
        // App-launch splash and lock-screen splash both call getSplashCodeId, so a call from
        // either raises the count of a bean in the same pool.
        return getSplashCodeId();
    }

    /***
     * 获取锁屏信息开屏广告代码id
     */
    public static String getTTLockScreenSplashCodeId() {
        return getSplashCodeId();
    }

    /***
     * 锁屏信息流广告代码位
     */
    public static String getLockScreenFeedCodeId() {
        // Same condition as inside getLockerScreenFeedCodeId, so the result is the same either
        // way. The pool is picked only outside test mode.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FEED_TT;
        }
        return getLockerScreenFeedCodeId();
    }

    /***
     * 签到激励视频广告代码位
     */
    public static String getTTSignRewardVideoCodeId() {
        // Sign-in reward video shares the general reward-video pool.
        return getRewardVideoCodeId();
    }

    /***
     * 签到信息流广告位
     */
    public static String getTTSignFeedCodeId() {
        return getActivityFeedCodeId();
    }

    /***
     * 抽奖双倍奖励广告代码位
     */
    public static String getTTLotteryDoubleRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 抽奖首页视频广告位
     */
    public static String getTTLotteryRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 翻牌激励视频广告代码位
     */
    public static String getTTFlopRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 激励视频广告代码位
     */
    public static String getTTRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 双倍奖励激励视频广告代码位
     */
    public static String getTTDoubleRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 首页签到提醒广告代码位
     */
    public static String getTTHomeSignRemindFeedCodeId() {//弹窗信息流广告
        // The home sign-in reminder uses the dialog feed pool.
        return getDialogFeedCodeId();
    }

    /***
     * 抽奖全屏视频广告代码位，老用户与新用户使用不同代码位
     */
    public static String getTTLotteryFullScreenVideoCodeId() {
        // Skips the pools entirely. No show count changes here, and the full-screen list given to
        // initTTAdId has no effect on this slot.
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_FULLSCREEN_VIDEO_TT;
        }
        // If KEY_IS_OLD_USER is saved as true, the first literal is returned. If it is absent or
        // false, the second is returned.
        return isOldUser() ? "924322865" : "924322281";
    }

    /***
     * 抽中宝箱广告位id激励视频
     */
    public static String getTTLotteryBoxRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 抽中信息流广告位
     */
    public static String getTTLotteryFeedCodeId() {
        // The lottery feed and the sign-in feed share the activity feed pool.
        return getActivityFeedCodeId();
    }

    /***
     * 首页任务激励视频广告代码位
     */
    public static String getTTHomeItemRewardVideoCodeId() {
        return getRewardVideoCodeId();
    }

    /***
     * 限时福利红包feed广告代码位,首页限时弹窗广告位id
     */
    public static String getTTHomeLimitDialogFeedCodeId() {
        // The limited-time dialog slot draws from the red-feed pool.
        return getRedFeedCodeId();
    }

    /***
     * 提现首页横幅广告代码位
     */
    public static String getTTTiXianBannerCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_BANNER_TT;
        }
        // Test mode is checked here because getTTWithdrawBannerCodeId has no test branch of its
        // own.
        return getTTWithdrawBannerCodeId();
    }

    /***
     * 个人中心横幅广告代码id
     */
    public static String getTTMeBannerCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_AD_BANNER_TT;
        }
        // Test mode is checked here for the same reason, since getTTPersonalBannerCodeId has no
        // test branch.
        return getTTPersonalBannerCodeId();
    }

    /***
     * 初始化穿山甲互推广告位，每类只保存第一个代码位
     *
     * @param cpAd1v1Ids
     * @param cpAd2v3Ids
     * @param feedIds
     * @param bannerIds
     * @param rewardVideoIds
     * @param fullScreenVideoIds
     */
    public static void initCMTTAdId(List<String> cpAd1v1Ids, List<String> cpAd2v3Ids, List<String> feedIds, List<String> bannerIds,
                                    List<String> rewardVideoIds, List<String> fullScreenVideoIds) {
        // Each category saves only element 0 in Hawk, where it persists across restarts; any later
        // elements are discarded. A null or empty list leaves the previously saved value. Unlike
        // initTTAdId, nothing is kept in memory and no show counts are involved.
        if (cpAd1v1Ids != null && !cpAd1v1Ids.isEmpty()) {
            Hawk.put("KEY_CM_CP_AD_ID_1_1", cpAd1v1Ids.get(0));
        }
        if (cpAd2v3Ids != null && !cpAd2v3Ids.isEmpty()) {
            Hawk.put("KEY_CM_CP_AD_ID_2_3", cpAd2v3Ids.get(0));
        }
        if (feedIds != null && !feedIds.isEmpty()) {
            Hawk.put("KEY_CM_FEED_AD_ID", feedIds.get(0));
        }
        if (bannerIds != null && !bannerIds.isEmpty()) {
            Hawk.put("KEY_CM_BANNER_AD_ID", bannerIds.get(0));
        }
        if (rewardVideoIds != null && !rewardVideoIds.isEmpty()) {
            Hawk.put("KEY_CM_REWARD_VIDEO_AD_ID", rewardVideoIds.get(0));
        }
        if (fullScreenVideoIds != null && !fullScreenVideoIds.isEmpty()) {
            Hawk.put("KEY_CM_FULL_SCREEN_VIDEO_AD_ID", fullScreenVideoIds.get(0));
        }
    }

    /***
     * 互推横幅广告位
     */
    private static String getCMBannerCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_BANNER_TT;
        }
        // Hawk returns the default when the key is absent. The isEmpty check also covers a saved
        // null or empty string, so a saved "" still gives the default.
        String bannerAdId = Hawk.get("KEY_CM_BANNER_AD_ID", "945159148");
        return TextUtils.isEmpty(bannerAdId) ? "945159148" : bannerAdId;
    }

    /***
     * 互推信息流广告位
     */
    private static String getCMFeedCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_FEED_TT;
        }
        // Same read-with-default pattern as getCMBannerCodeId, over the feed key.
        String adId = Hawk.get("KEY_CM_FEED_AD_ID", "945159147");
        return TextUtils.isEmpty(adId) ? "945159147" : adId;
    }

    /***
     * 互推激励视频广告位
     */
    private static String getCMRewardVideoCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_REWARD_VIDEO_TT;
        }
        String adId = Hawk.get("KEY_CM_REWARD_VIDEO_AD_ID", "945159152");
        // The reward-video key follows the same pattern. Its value can only change through
        // initCMTTAdId or another writer of the same Hawk key.
        return TextUtils.isEmpty(adId) ? "945159152" : adId;
    }

    /***
     * 互推全屏视频广告位
     */
    private static String getCMFullScreenVideoCodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_FULLSCREEN_VIDEO_TT;
        }
        String adId = Hawk.get("KEY_CM_FULL_SCREEN_VIDEO_AD_ID", "945159150");
        return TextUtils.isEmpty(adId) ? "945159150" : adId;
    }

    /***
     * 互推2:3广告位
     */
    private static String getCmCp2v3CodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_CP_TT;
        }
        // The 2:3 and 1:1 getters share the same default and test id and differ only in the Hawk
        // key they read.
        String adId = Hawk.get("KEY_CM_CP_AD_ID_2_3", "945159149");
        return TextUtils.isEmpty(adId) ? "945159149" : adId;
    }

    /****
     * 互推 1:1广告位
     */
    private static String getCmCp1v1CodeId() {
        if (MyApplication.isDebug && isTest) {
            return TEST_CM_AD_CP_TT;
        }
        String adId = Hawk.get("KEY_CM_CP_AD_ID_1_1", "945159149");
        return TextUtils.isEmpty(adId) ? "945159149" : adId;
    }

    /***
     * 互推游戏信息流广告位
     */
    public static String getTTCMGameFeedCodeId() {
        // The public CM game getters are thin wrappers; the test check lives in the private
        // getters they call.
        return getCMFeedCodeId();
    }

    /***
     * 互推游戏1:1插屏广告位
     */
    public static String getTTCMGameCP1v1CodeId() {
        return getCmCp1v1CodeId();
    }

    /****
     * 互推游戏2:3插屏广告位
     */
    public static String getTTCMGameCP2v3CodeId() {
        return getCmCp2v3CodeId();
    }

    /***
     * 互推游戏横幅广告位
     */
    public static String getTTCMGameBannerCodeId() {
        return getCMBannerCodeId();
    }

    /***
     * 互推游戏激励视频广告位
     */
    public static String getTTCMGameRewardVideoCodeId() {
        return getCMRewardVideoCodeId();
    }

    /***
     * 互推游戏全屏视频广告位
     */
    public static String getTTCMGameFullScreenVideoCodeId() {
        return getCMFullScreenVideoCodeId();
    }

    /***
     * 初始化腾讯广告位
     *
     * @param personalBannerIds
     * @param withdrawBannerIds
     * @param splashIds
     * @param rewardVideoIds
     * @param feedIds
     * @param dialogFeedIds
     */
    public static void initTXAdId(List<String> personalBannerIds,
                                  List<String> withdrawBannerIds,
                                  List<String> splashIds,
                                  List<String> rewardVideoIds,
                                  List<String> feedIds,
                                  List<String> dialogFeedIds) {
        // Applies the same clear-and-refill-on-non-empty rule as initTTAdId to the six TX pools.
        // Every bean starts again with both numeric arguments set to 0.
        if (personalBannerIds != null && !personalBannerIds.isEmpty()) {
            mTXPersonalBannerList.clear();
            for (int i = 0; i < personalBannerIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(personalBannerIds.get(i), 0, 0);
                mTXPersonalBannerList.add(adIdBean);
            }
        }
        if (withdrawBannerIds != null && !withdrawBannerIds.isEmpty()) {
            mTXWithdrawBannerList.clear();
            for (int i = 0; i < withdrawBannerIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(withdrawBannerIds.get(i), 0, 0);
                mTXWithdrawBannerList.add(adIdBean);
            }
        }
        if (splashIds != null && !splashIds.isEmpty()) {
            mTXSplashIdList.clear();
            for (int i = 0; i < splashIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(splashIds.get(i), 0, 0);
                mTXSplashIdList.add(adIdBean);
            }
        }
        if (rewardVideoIds != null && !rewardVideoIds.isEmpty()) {
            mTXRewardVideoList.clear();
            for (int i = 0; i < rewardVideoIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(rewardVideoIds.get(i), 0, 0);
                mTXRewardVideoList.add(adIdBean);
            }
        }
        if (feedIds != null && !feedIds.isEmpty()) {
            mTXFeedList.clear();
            for (int i = 0; i < feedIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(feedIds.get(i), 0, 0);
                mTXFeedList.add(adIdBean);
            }
        }
        if (dialogFeedIds != null && !dialogFeedIds.isEmpty()) {
            mTXDialogFeedList.clear();
            for (int i = 0; i < dialogFeedIds.size(); i++) {
                AdIdBean adIdBean = new AdIdBean(dialogFeedIds.get(i), 0, 0);
                mTXDialogFeedList.add(adIdBean);
            }
        }
    }

    /****
     * 腾讯激励视频广告id
     */
    public static String getTXRewardVideoCodeId() {
        // The TX pickers have no debug/test branch, so they serve pool ids, or these built-in
        // fallbacks, even when test mode is on for TT.
        String codeId = "6011415078816861";
        if (mTXRewardVideoList == null || mTXRewardVideoList.isEmpty()) {
            LogUtil.e(TAG, "TXRewardVideoCodeId TXRewardVideoList is null codeId = " + codeId);
            return codeId;
        }
        // Same steps as the TT pickers: smallest bean by natural ordering, its count raised in
        // place, then the empty-id fallback.
        AdIdBean min = Collections.min(mTXRewardVideoList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TXRewardVideoCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TXRewardVideoCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "6011415078816861";
        }
        return codeId;
    }

    /***
     * 腾讯个人中心横幅广告id
     */
    private static String getPersonalBannerCodeId() {
        // The personal and withdraw TX banners share one fallback literal but use separate pools.
        String codeId = "2040491576262599";
        if (mTXPersonalBannerList == null || mTXPersonalBannerList.isEmpty()) {
            LogUtil.e(TAG, "PersonalBanner PersonalBannerList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTXPersonalBannerList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "PersonalBannerCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "PersonalBannerCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "2040491576262599";
        }
        return codeId;
    }

    /***
     * 腾讯提现横幅广告id
     */
    private static String getWithdrawBannerCodeId() {
        String codeId = "2040491576262599";
        if (mTXWithdrawBannerList == null || mTXWithdrawBannerList.isEmpty()) {
            LogUtil.e(TAG, "WithdrawBannerCodeId PersonalBannerList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTXWithdrawBannerList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "WithdrawBannerCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "WithdrawBannerCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "2040491576262599";
        }
        return codeId;
    }

    /***
     * 获取腾讯开屏广告id
     */
    public static String getTXSplashCodeId() {
        // The TX splash pool is separate from the TT splash pool, so TX splash picks never change
        // TT splash counts.
        String codeId = "6041314068516870";
        if (mTXSplashIdList == null || mTXSplashIdList.isEmpty()) {
            LogUtil.e(TAG, "TXSplashIdList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTXSplashIdList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TXSplashCodeId AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TXSplashCodeId codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "6041314068516870";
        }
        return codeId;
    }

    /***
     * 腾讯feed广告id
     */
    public static String getTXSignFeedCodeId() {
        // Reads the general TX feed pool mTXFeedList.
        String codeId = "6061819079076935";
        if (mTXFeedList == null || mTXFeedList.isEmpty()) {
            LogUtil.e(TAG, "TXFeedList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTXFeedList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TXFeedList AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TXFeedList codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "6061819079076935";
        }
        return codeId;
    }

    /***
     * 腾讯弹窗feed广告id
     */
    public static String getTXDialogFeedCodeId() {
        // Picks from mTXDialogFeedList with the same steps, and has its own fallback literal.
        String codeId = "1031914078712714";
        if (mTXDialogFeedList == null || mTXDialogFeedList.isEmpty()) {
            LogUtil.e(TAG, "TXFeedList is null codeId = " + codeId);
            return codeId;
        }
        AdIdBean min = Collections.min(mTXDialogFeedList);
        if (min != null) {
            codeId = min.getAdId();
            min.setShowTimes(min.getShowTimes() + 1);
            LogUtil.e(TAG, "TXDialogFeedList AdIdBean = " + min.toString());
        } else {
            LogUtil.e(TAG, "TXDialogFeedList codeId = " + codeId);
        }
        if (TextUtils.isEmpty(codeId)) {
            codeId = "1031914078712714";
        }
        return codeId;
    }

    /***
     * 腾讯提现横幅广告id
     */
    public static String getTXTiXianBannerCodeId() {
        // The TX withdraw-page banner delegates to getWithdrawBannerCodeId.
        return getWithdrawBannerCodeId();
    }

    /***
     * 腾讯个人中心横幅广告id
     */
    public static String getTXMeBannerCodeId() {
        return getPersonalBannerCodeId();
    }

    //游戏SDK广告代码位

    /***
     * 快手游戏广告代码位
     */
    public static long getKSGameRewardVideoCodeId() {
        // Returns a fixed long, unlike the other id getters, which return Strings. No pool or test
        // mode applies.
        return 5238000001L;
    }

    /***
     * 穿山甲广告app id
     */
    public static String getTTAppId() {
        // A fixed literal, not read from the server lists or from Hawk.
        return "YOUR_TT_APP_ID";
    }

    /**
     * The game-SDK ids are fixed literals, so initTTAdId and test mode have no effect on them.
     */
    public static String getTTGameBannerCodeId() {
        return "945233204";
    }

    public static String getTTGameFeedCodeId() {
        return "945233203";
    }

    public static String getTTGameRewardVideoCodeId() {
        return "945233206";
    }

    public static String getTTGameSplashCodeId() {
        return "887335530";
    }

    /***
     * 腾讯广告app id
     */
    public static String getTXAppId() {
        return "YOUR_TX_APP_ID";
    }

    /**
     * The TX game ids are fixed in the same way and do not draw from the TX pools.
     */
    public static String getTXCMGameRewardVideoCodeId() {
        return "2091101923033913";
    }

    public static String getTXGameRewardVideoCodeId() {
        return "6001214690232754";
    }

    public static String getTXGameSplashCodeId() {
        return "5001712640933782";
    }


}
