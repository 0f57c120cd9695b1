/*
 * Holds withdrawal-related values as plain fields: user id, name, phone, money, status, usage
 * days, the is_bind_wx flag, note texts, a rule list, an AdBottomBean and a BannerAdInfo list. It
 * has no logic. Each numeric-looking value, including money and usage days, is a string.
 */
package com.solnelio.bean;

import java.util.List;

public class WithdrawBren {

    private AdBottomBean ad_bottom;

    /**
     * Uses the same WithdrawNoteRulesBean type as UserInfo.withdraw_note_rules.
     */
    private List<WithdrawNoteRulesBean> withdraw_note_rules;
    private String id;
    private String uname;
    private String phone;
    private String money;
    private String status;
    private String use_day;
    /**
     * A string here, while UserInfo keeps a field of the same name as an int, so values moving
     * between the two need conversion.
     */
    private String continued_use;
    /**
     * Defaults to false; its getter is named isIs_bind_wx.
     */
    private boolean is_bind_wx;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;

    /**
     * Same element type as BannerAdInfoList.list, but stored directly here rather than through
     * that wrapper.
     */
    private List<BannerAdInfo> h5;

    public List<BannerAdInfo> getH5() {
        return h5;
    }

    public void setH5(List<BannerAdInfo> h5) {
        this.h5 = h5;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUname() {
        return this.uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUse_day() {
        return this.use_day;
    }

    public void setUse_day(String use_day) {
        this.use_day = use_day;
    }

    public String getContinued_use() {
        return this.continued_use;
    }

    public void setContinued_use(String continued_use) {
        this.continued_use = continued_use;
    }

    public boolean isIs_bind_wx() {
        return this.is_bind_wx;
    }

    public void setIs_bind_wx(boolean is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public String getWithdraw_note_item_title() {
        return this.withdraw_note_item_title;
    }

    public void setWithdraw_note_item_title(String withdraw_note_item_title) {
        this.withdraw_note_item_title = withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return this.withdraw_note_item_content;
    }

    public void setWithdraw_note_item_content(String withdraw_note_item_content) {
        this.withdraw_note_item_content = withdraw_note_item_content;
    }

    public AdBottomBean getAd_bottom() {
        return this.ad_bottom;
    }

    public void setAd_bottom(AdBottomBean ad_bottom) {
        this.ad_bottom = ad_bottom;
    }

    /**
     * Returns the stored list reference, so a caller that modifies it changes this object's rules
     * too.
     */
    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return this.withdraw_note_rules;
    }

    public void setWithdraw_note_rules(List<WithdrawNoteRulesBean> withdraw_note_rules) {
        this.withdraw_note_rules = withdraw_note_rules;
    }


}
