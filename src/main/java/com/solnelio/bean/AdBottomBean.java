/*
 * Plain Gson model with read-only getters; each field stays null when the reply leaves it out.
 */
package com.solnelio.bean;

/**
 * 提现页底部广告: 图片、跳转地址、标题
 */
public class AdBottomBean {
    private String src;
    private String url;
    private String title;

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
