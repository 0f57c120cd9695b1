/*
 * A serializable set of four int switches, one each for app, coupon, H5 and video ads, set only
 * through setters.
 */
package com.tencent.tmsecure.ad.util;

import java.io.Serializable;

/**
 * 各类广告的展示开关（show_ad_detail）
 */
public class ShowAdInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    //是否展示应用广告
    private int appshow;
    //是否展示优惠券广告
    private int couponshow;
    //是否展示H5广告
    private int h5show;
    //是否展示视频广告
    private int videoshow;

    public void setAppshow(int appshow) {
        this.appshow = appshow;
    }

    public void setCouponshow(int couponshow) {
        this.couponshow = couponshow;
    }

    public void setH5show(int h5show) {
        this.h5show = h5show;
    }

    public void setVideoshow(int videoshow) {
        this.videoshow = videoshow;
    }
}
