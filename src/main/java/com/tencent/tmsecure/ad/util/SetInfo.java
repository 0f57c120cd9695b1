/*
 * A serializable holder for the settings sent by the control server. It carries a global ad flag,
 * per-type switches in ShowAdInfo, display data in ControlAdInfo, dialog texts, a point amount and
 * its name, a play time and a UI style.
 */
package com.tencent.tmsecure.ad.util;

import java.io.Serializable;

/**
 * 控制服务器下发的开关信息
 */
public class SetInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    //是否展示广告
    private int showAd;
    //各类广告的展示开关
    private ShowAdInfo showAdInfo;
    //各类广告的展示数据
    private ControlAdInfo controlAdInfo;
    //是否展示跳转弹框
    private int show_transfer_dialog;
    private String alertTxtOne;
    private String alertTxtSecond;
    //积分数
    private float point;
    //积分名称
    private String creditName;
    //试玩时长（秒）
    private int playTime;
    //界面样式
    private int showUiType;

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public void setShowAdInfo(ShowAdInfo showAdInfo) {
        this.showAdInfo = showAdInfo;
    }

    public void setControlAdInfo(ControlAdInfo controlAdInfo) {
        this.controlAdInfo = controlAdInfo;
    }

    public void setShow_transfer_dialog(int show_transfer_dialog) {
        this.show_transfer_dialog = show_transfer_dialog;
    }

    public void setAlertTxtOne(String alertTxtOne) {
        this.alertTxtOne = alertTxtOne;
    }

    public void setAlertTxtSecond(String alertTxtSecond) {
        this.alertTxtSecond = alertTxtSecond;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * Only creditName and showUiType can be read back; the other fields are set through setters
     * only.
     */
    public int getShowUiType() {
        return showUiType;
    }

    public void setShowUiType(int showUiType) {
        this.showUiType = showUiType;
    }
}
