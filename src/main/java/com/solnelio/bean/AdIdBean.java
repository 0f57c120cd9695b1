/*
 * Holds one ad id with its show and click counts, and orders instances by show count so that a
 * sorted list starts with the least-shown ad.
 */
package com.solnelio.bean;

import android.support.annotation.NonNull;

/***
 * <br/>功能描述:  保存广告相关属性，adid clickTimes(点击次数) showTimes(展示次数)
 */
public class AdIdBean implements Comparable<AdIdBean> {
    //广告id
    private String adId = "";
    //展示次数
    private Integer showTimes;
    //广告点击次数
    private int clickTimes;

    public AdIdBean(String adId, int showTimes, int clickTimes) {
        this.adId = adId;
        this.showTimes = showTimes;
        this.clickTimes = clickTimes;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Integer getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    @Override
    public int compareTo(@NonNull AdIdBean o) {
        // Sorts ascending by show count. With 3 and 5 shows this returns a negative value, so the
        // 3-show item sorts first. Click count plays no part, and equal show counts compare as 0.
        return this.getShowTimes().compareTo(o.getShowTimes());//升序排列
    }

    @Override
    public String toString() {
        return "adId" + " = " + adId + " clickTimes" + " = " + clickTimes +
                " showTimes" + " = " + showTimes;
    }
}
