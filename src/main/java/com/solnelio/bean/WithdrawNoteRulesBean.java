/*
 * One withdrawal rule as plain fields: an amount, conditions stored as strings, two message texts
 * and two booleans. No method checks the conditions or relates the fields to each other; getters
 * and setters only read and write.
 */
package com.solnelio.bean;

/***
 * <br/>功能描述:  提现规则
 */
public class WithdrawNoteRulesBean {
    /**
     * The amount is kept as a string, matching money in UserInfo and WithdrawBren.
     */
    private String money;
    private String is_nuser;//是否为新用户
    private String continue_login;
    private String continue_sign;
    private String money_not_enough_tips;
    private String withdraw_explain;
    /**
     * select and enabled both start false and change only through their setters; nothing in this
     * class ties them to the other fields.
     */
    private boolean select;
    private boolean enabled;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public void setIs_nuser(String is_nuser) {
        this.is_nuser = is_nuser;
    }

    public String getContinue_login() {
        return continue_login;
    }

    public void setContinue_login(String continue_login) {
        this.continue_login = continue_login;
    }

    public String getContinue_sign() {
        return continue_sign;
    }

    public void setContinue_sign(String continue_sign) {
        this.continue_sign = continue_sign;
    }

    public String getMoney_not_enough_tips() {
        return money_not_enough_tips;
    }

    public void setMoney_not_enough_tips(String money_not_enough_tips) {
        this.money_not_enough_tips = money_not_enough_tips;
    }

    public String getWithdraw_explain() {
        return withdraw_explain;
    }

    public void setWithdraw_explain(String withdraw_explain) {
        this.withdraw_explain = withdraw_explain;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
