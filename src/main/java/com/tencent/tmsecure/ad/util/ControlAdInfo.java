/*
 * Serializable holder of four integer switches for app, coupon, H5 and video ads.
 * DataParseComm.parseSetInfo fills it from the "show_datas" object, and a switch whose key is
 * absent stays 0.
 */
package com.tencent.tmsecure.ad.util;

import java.io.Serializable;

public class ControlAdInfo implements Serializable
{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否显示应用广告
     */
    private int appshow;
    //是否显示优惠券广告
    private int couponshow;
    //是否显示H5广告
    private int h5show;
    //是否显示视频广告
    private int videoshow;

    public int getAppshow()
    {
        return appshow;
    }

    public void setAppshow(int appshow)
    {
        this.appshow = appshow;
    }

    public int getCouponshow()
    {
        return couponshow;
    }

    public void setCouponshow(int couponshow)
    {
        this.couponshow = couponshow;
    }

    public int getH5show()
    {
        return h5show;
    }

    public void setH5show(int h5show)
    {
        this.h5show = h5show;
    }

    public int getVideoshow()
    {
        return videoshow;
    }

    public void setVideoshow(int videoshow)
    {
        this.videoshow = videoshow;
    }


}
