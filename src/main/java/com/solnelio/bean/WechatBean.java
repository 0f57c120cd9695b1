/*
 * Gson model of a WeChat user-info reply. Field names mirror the JSON keys, and only getters
 * exist, so nothing changes after parsing.
 */
package com.solnelio.bean;

/**
 * 微信用户信息(sns/userinfo 的应答)
 */
public class WechatBean {
    private String openid;
    private String unionid;
    private String nickname;
    /**
     * 1 男, 2 女, 0 未知
     */
    private int sex;
    private String province;
    private String city;
    /**
     * The avatar image address exactly as returned.
     */
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
