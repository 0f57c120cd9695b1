/*
 * Fetches the list-page banner ads for a user and passes at most one of them to the listener.
 * loadData sends the request with this object as the callback. onSuccess turns the reply back into
 * JSON, parses it as a BannerAdInfoList and drops ads whose package is already installed. It then
 * picks one ad by weight: from ads that name a package if any remain, otherwise from those that
 * don't. Failures reach the listener with code 222, and onDestroy hands teardown to the
 * BBZRequest.
 */
package com.solnelio.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnelio.base.IBaseModel;
import com.solnelio.bean.BannerAdInfo;
import com.solnelio.bean.BannerAdInfoList;
import com.solnelio.listener.PageAdRequestListener;
import com.solnelio.log.LogUtil;
import com.solnelio.network.BBZRequest;
import com.solnelio.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2dx.javascript.MyApplication;

/**
 * 列表页banner广告
 */
public class PageAdModel implements IBaseModel, BBZRequest.IRequestCallback {

    /**
     * Receives the chosen ads or the failure; when null, replies are dropped.
     */
    private PageAdRequestListener mListener;
    /**
     * Created in the constructor and used both for the request and for teardown.
     */
    private BBZRequest mQdRequest;

    public PageAdModel(PageAdRequestListener listener) {
        mListener = listener;
        mQdRequest = new BBZRequest();
    }

    /**
     * An empty uid sends no request at all.
     */
    public void loadData(String uid) {
        if (mQdRequest != null && !TextUtils.isEmpty(uid)) {
            mQdRequest.requestPageAd(uid, this);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mQdRequest) {
            mQdRequest.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSuccess(Object obj, int code, String msg) {

        // A null reply or a missing listener ends here without any callback.
        if (obj != null && mListener != null) {

            Gson gson = new Gson();
            // The reply arrives as a plain Object, so it is written back to JSON and parsed again
            // to get typed BannerAdInfo entries.
            String data = gson.toJson(obj);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The array is wrapped as the list field of an object, so "[{...}]" becomes
            // "{list:[{...}]}". Gson parses a String leniently, so the unquoted key is accepted.
            String jsonData = "{list:" + data + "}";
            LogUtil.e("PageAdModel", "jsonData = " + jsonData);
            BannerAdInfoList bannerAdInfoList = gson.fromJson(jsonData, BannerAdInfoList.class);
            if (bannerAdInfoList != null && bannerAdInfoList.getList() != null && mListener != null) {
                List<BannerAdInfo> bannerAdInfos = bannerAdInfoList.getList();
                // 已安装其包名的广告不显示
                List<BannerAdInfo> noPkg = new ArrayList<>();
                List<BannerAdInfo> pkg = new ArrayList<>();
                List<BannerAdInfo> newBannerAdInfos = new ArrayList<>();
                BannerAdInfo bannerAdInfo;
                // Null entries are skipped and ads naming an installed package are dropped. The
                // rest are split into ads with a package name and ads without one.
                for (int i = 0; i < bannerAdInfos.size(); i++) {
                    bannerAdInfo = bannerAdInfos.get(i);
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

                // Ads with a package name take priority; ads without one are considered only when
                // none with a package remain.
                if (!pkg.isEmpty()) {
                    // The list is not empty, so this means exactly one ad, which is kept whatever
                    // its weight.
                    if (pkg.size() <= 1) {
                        newBannerAdInfos.addAll(pkg);
                    } else {
                        Random random = new Random();
                        //求weight总和
                        int totalWeight = 0;
                        for (BannerAdInfo info : pkg) {
                            totalWeight += info.getWeight();
                        }
                        // Weighted pick: with weights 3, 1 and 2 the total is 6 and r falls in
                        // 0..5. r from 0 to 2 picks the first ad, r 3 the second, and r 4 or 5 the
                        // third.
                        if (totalWeight != 0) {
                            //产生一个随机数r(0<=r<totalWeight);
                            Integer r = random.nextInt(totalWeight);
                            //q的初始值是0,以后每增加一个s就加上当前s的值然后进入下一轮循环
                            Integer q = 0;
                            //q的值最后累加到了总weight值,最后一个s节点被访问到时r必然<s.weight+q;
                            for (BannerAdInfo info : pkg) {
                                // Each ad owns the range from q up to q plus its weight. For r =
                                // 4, q goes 0, 3, 4 and the third ad matches. An ad of weight 0
                                // owns an empty range and is never chosen here.
                                if (q <= r && r < q + info.getWeight()) {
                                    LogUtil.d("PageAdModel", "infoName==" + info.getName() + "---infoWeight==" + info.getWeight());
                                    newBannerAdInfos.add(info);
                                    break;
                                }
                                q += info.getWeight();
                            }
                        } else {
                            // The weights sum to zero, so one ad is picked uniformly at random; a
                            // count of 1 makes the loop run once.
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
                    // Same selection as above, applied to the ads without a package name. If both
                    // groups are empty, nothing is added.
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
                // The listener gets a list with at most one ad; the list is empty when every ad
                // was filtered out.
                mListener.onSuccess(newBannerAdInfos);
            }
        }
    }

    @Override
    public void onFailed(boolean isServer, int code, String msg) {
        LogUtil.e("PageAdModel", "errMsg = " + msg);
        if (mListener != null) {
            // The server flag and the original code are not passed on; the listener always
            // receives 222 with the message.
            mListener.onFail(222, msg);
        }
    }
}
