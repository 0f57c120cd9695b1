/*
 * Gson model for one page ad. Its getters expose the underscored JSON fields under camel-case
 * names, and it has no setters.
 */
package com.solnelio.bean;

/**
 * 页面广告(banner/H5): 图片、标题、跳转地址, 应用广告的包名, 抽取权重
 */
public class BannerAdInfo {
    private String name;
    private String title;
    private String img;
    private String url;
    private String apk_pkg_name;
    /**
     * "app" 应用广告, "h5" 网页广告
     */
    private String ad_type;
    /**
     * 1: 应用广告样式
     */
    private int style;
    /**
     * Number fields default to 0 when absent, so an ad without a weight gets 0.
     */
    private int weight;
    /**
     * 网页广告需浏览的秒数
     */
    private int view_time;
    /**
     * False unless the reply says otherwise.
     */
    private boolean has_got;
    /**
     * Kept as text, unlike the numeric fields.
     */
    private String reward_gold;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getApk_pkg_name() {
        return apk_pkg_name;
    }

    public String getAdType() {
        return ad_type;
    }

    public int getStyle() {
        return style;
    }

    public int getWeight() {
        return weight;
    }

    public int getViewTime() {
        return view_time;
    }

    public boolean isHasGot() {
        return has_got;
    }

    public String getRewardGold() {
        return reward_gold;
    }
}
