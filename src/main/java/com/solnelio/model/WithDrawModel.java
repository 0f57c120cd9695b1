/*
 * Drives the withdraw screen's page, withdrawal and user-info requests through one BBZRequest and
 * reports each result to a DefaultRequestListener. Each request method passes a callback made by
 * callback(code), which stores its code in requestCode before calling this model's own onSuccess
 * or onFailed. Those two methods therefore read the code of the reply being handled. Page replies
 * are converted to WithdrawBren, and their h5 ad list is cut down to at most one ad, the same way
 * list-page banners are.
 */
package com.solnelio.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnelio.base.IBaseModel;
import com.solnelio.bean.BannerAdInfo;
import com.solnelio.bean.WithdrawBren;
import com.solnelio.listener.DefaultRequestListener;
import com.solnelio.log.LogUtil;
import com.solnelio.network.BBZRequest;
import com.solnelio.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.UidUtil;

public class WithDrawModel implements IBaseModel, BBZRequest.IRequestCallback {

    /**
     * Receives every result and failure together with its request code; when null, results are
     * dropped.
     */
    private DefaultRequestListener mListener;
    /**
     * Shared by all three requests and released by onDestroy.
     */
    private BBZRequest mQdRequest;

    /**
     * Holds the code of the request being answered: 111 page, 112 withdraw, 113 user info.
     */
    private int requestCode;

    /**
     * Each request gets its own callback, so its answer is reported with its own code even when
     * other requests are in flight.
     */
    private BBZRequest.IRequestCallback callback(final int code) {
        return new BBZRequest.IRequestCallback() {
            @Override
            public void onSuccess(Object data, int status, String message) {
                // The code is written before delegating because onSuccess reads requestCode, not a
                // parameter.
                requestCode = code;
                WithDrawModel.this.onSuccess(data, status, message);
            }

            @Override
            public void onFailed(boolean isServer, int errorCode, String error) {
                requestCode = code;
                WithDrawModel.this.onFailed(isServer, errorCode, error);
            }
        };
    }

    /**
     * Creates its own BBZRequest, so each model instance has a separate request object.
     */
    public WithDrawModel(DefaultRequestListener listener) {
        mListener = listener;
        mQdRequest = new BBZRequest();
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (null != mQdRequest) {
            mQdRequest.onDestroy();
        }
    }

    @Override
    public void onSuccess(Object obj, int code, String msg) {
        // Page replies, and any reply that is already a WithdrawBren, go through conversion and ad
        // filtering; user-info and withdraw replies skip it.
        if (requestCode == 111 || obj instanceof WithdrawBren) {
            // 后台的 data 是解析后的 JSON, 转成 WithdrawBren 交给页面
            WithdrawBren withDraw = new Gson().fromJson(new Gson().toJson(obj), WithdrawBren.class);
            // The converted object replaces the raw reply, so the listener receives a
            // WithdrawBren. A null reply converts to null, because Gson writes it as "null" and
            // reads that back as null.
            obj = withDraw;
            List<BannerAdInfo> h5Adinfo = withDraw == null ? null : withDraw.getH5();
            // Without h5 ads, the page object goes to the listener as it is.
            if (h5Adinfo != null && !h5Adinfo.isEmpty()) {
                // 已安装其包名的广告不显示
                List<BannerAdInfo> noPkg = new ArrayList<>();
                List<BannerAdInfo> pkg = new ArrayList<>();
                List<BannerAdInfo> newBannerAdInfos = new ArrayList<>();
                BannerAdInfo bannerAdInfo;
                // Ads naming an installed package are dropped, and the rest are split by whether
                // they name a package, as in the list-page model.
                for (int i = 0; i < h5Adinfo.size(); i++) {
                    bannerAdInfo = h5Adinfo.get(i);
                    if (null == bannerAdInfo) {
                        continue;
                    }
                    String apk_pkg_name = bannerAdInfo.getApk_pkg_name();
                    if (!TextUtils.isEmpty(apk_pkg_name) && JumpUtil.isAppInstalled(MyApplication.getInstance(), apk_pkg_name)) {
                        continue;
                    } else {
                        if (TextUtils.isEmpty(apk_pkg_name)) {
                            noPkg.add(bannerAdInfo);
                        } else {
                            pkg.add(bannerAdInfo);
                        }
                    }
                }

                // Ads with a package win; if only one remains, it is kept as it is.
                if (!pkg.isEmpty()) {
                    if (pkg.size() <= 1) {
                        newBannerAdInfos.addAll(pkg);
                    } else {
                        Random random = new Random();
                        //求weight总和
                        int totalWeight = 0;
                        for (BannerAdInfo info : pkg) {
                            totalWeight += info.getWeight();
                        }
                        // With weights 2 and 5 the total is 7: r 0 or 1 picks the first ad, and r
                        // 2 to 6 picks the second.
                        if (totalWeight != 0) {
                            //产生一个随机数r(0<=r<totalWeight);
                            Integer r = random.nextInt(totalWeight);
                            //q的初始值是0,以后每增加一个s就加上当前s的值然后进入下一轮循环
                            Integer q = 0;
                            //q的值最后累加到了总weight值,最后一个s节点被访问到时r必然<s.weight+q;
                            for (BannerAdInfo info : pkg) {
                                // q is where the current ad's range starts. For r = 2, the first
                                // ad's range 0..1 misses, q becomes 2 and the second ad matches.
                                if (q <= r && r < q + info.getWeight()) {
                                    LogUtil.d("PageAdModel", "infoName==" + info.getName() + "---infoWeight==" + info.getWeight());
                                    newBannerAdInfos.add(info);
                                    break;
                                }
                                q += info.getWeight();
                            }
                        } else {
                            // A zero total falls back to one ad chosen uniformly at random.
                            int randomNum;
                            int count = 1;
                            for (int i = 0; i < count; i++) {
                                randomNum = random.nextInt(pkg.size());
                                BannerAdInfo t = pkg.get(randomNum);
                                if (t != null) {
                                    newBannerAdInfos.add(t);
                                    pkg.remove(t);
                                }
                            }
                        }
                    }
                } else {
                    // Ads without a package are used only when no ad with a package survived
                    // filtering.
                    if (!noPkg.isEmpty()) {
                        if (noPkg.size() <= 1) {
                            newBannerAdInfos.addAll(noPkg);
                        } else {
                            Random random = new Random();
                            //求weight总和
                            int totalWeight = 0;
                            for (BannerAdInfo info : noPkg) {
                                totalWeight += info.getWeight();
                            }
                            // Weighted pick over these ads, with the same ranges as above; a zero
                            // total again takes one ad at random.
                            if (totalWeight != 0) {
                                //产生一个随机数r(0<=r<totalWeight);
                                Integer r = random.nextInt(totalWeight);
                                //q的初始值是0,以后每增加一个s就加上当前s的值然后进入下一轮循环
                                Integer q = 0;
                                //q的值最后累加到了总weight值,最后一个s节点被访问到时r必然<s.weight+q;
                                for (BannerAdInfo info : noPkg) {
                                    if (q <= r && r < q + info.getWeight()) {
                                        LogUtil.d("PageAdModel", "infoName==" + info.getTitle() + "---infoWeight==" + info.getWeight());
                                        newBannerAdInfos.add(info);
                                        break;
                                    }
                                    q += info.getWeight();
                                }
                            } else {
                                int randomNum;
                                int count = 1;
                                for (int i = 0; i < count; i++) {
                                    randomNum = random.nextInt(noPkg.size());
                                    BannerAdInfo t = noPkg.get(randomNum);
                                    if (t != null) {
                                        newBannerAdInfos.add(t);
                                        noPkg.remove(t);
                                    }
                                }
                            }
                        }
                    }
                }

                // The page's h5 list is replaced by the pick: at most one ad, or an empty list
                // when every ad was filtered out.
                withDraw.setH5(newBannerAdInfos);
            }
        }
        // The listener gets the page as WithdrawBren (after any filtering) and the other results as
        // they came.
        if (null != mListener) {
            mListener.onSuccess(requestCode, obj);
        }
    }

    @Override
    public void onFailed(boolean isServer, int code, String msg) {
        // Logged only when LogUtil's error flag is on.
        LogUtil.e("WithDrawModel", "errMsg = " + msg);
        if (mListener != null) {
            // The failure carries the code of the request that failed.
            mListener.onFail(requestCode, msg);
        }
    }

    /**
     * Sends the page request for the uid that UidUtil reads; its reply comes back with code 111.
     */
    public void getPageData() {
        if (mQdRequest != null) {
            mQdRequest.requestWithdrawPage(UidUtil.getInstance().readUid(), callback(111));
        }
    }

    /**
     * Asks for the given user's info; the reply comes back with code 113.
     */
    public void getUserInfo(String userId) {
        if (mQdRequest != null) {
            mQdRequest.requestGetUserInfo(userId, callback(113));
        }
    }

    /**
     * Submits a withdrawal of money at the given grade for uid; the reply comes back with code
     * 112.
     */
    public void withDraw(String uid, String money, int grade) {
        if (mQdRequest != null) {
            mQdRequest.requestWithdraw(uid, money, grade, callback(112));
        }
    }
}
