/*
 * Stand-in for the app's backend (not here): one user's state kept by BbzBackend.
 */
package com.solnelio.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 后台的一个用户: 余额、新人标志、微信绑定、提现记录、反馈。
 * 读写时锁住 BbzBackend 实例。
 */
public class BackendUser {
    public final String uid;
    public final int id;
    public String uname;
    public String pic = "";
    /** 1: 新用户(新人红包未领), 0: 老用户 */
    public int isNew = 1;
    /** 余额(元) */
    public BigDecimal money = BigDecimal.ZERO;
    public boolean redPacketPaid;
    /** 新人提现(仅一次)已申请 */
    public boolean newUserWithdrawn;
    public boolean bindWx;
    public String openid;
    public String nickName;
    public String avatarUrl;
    public String gender;
    /** 提现记录: money, status, status_text, is_nuser, grade, add_time */
    public final List<Map<String, Object>> withdrawRecords = new ArrayList<>();
    /** 反馈: type, content, contact_type, contact, app_version, device_brand, add_time */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** 已领的每日任务, "日期:任务id" */
    public final Set<String> dailyTasks = new HashSet<>();

    BackendUser(String uid, int id) {
        this.uid = uid;
        this.id = id;
        this.uname = "用户" + id;
    }

    /** 余额, 两位小数的文本 */
    public String moneyText() {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
