package com.solnelio.bean;

import java.util.List;

/***
 * <br/>功能描述:  广告显示列表
 */
public class BannerAdInfoList {
    /**
     * Stays null until setList is called; the getter returns this same list.
     */
    private List<BannerAdInfo> list;

    public List<BannerAdInfo> getList() {
        return list;
    }

    public void setList(List<BannerAdInfo> list) {
        this.list = list;
    }
}
