/*
 * Gson model of the about-us reply. Fields are read by their JSON names, so the underscored names
 * must match the server's keys.
 */
package com.solnelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关于我们: 应用和公司信息, 客服联系方式, 反馈类型
 */
public class AboutBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String app_name;
    private String version;
    private String company;
    private String email;
    private String qq;
    private String content;
    /**
     * AboutUsActivity copies this list into an Intent extra for FeedbackActivity, so its element
     * type must be Serializable too.
     */
    private List<FeedbackListBean> feedback_list;

    public String getApp_name() {
        return app_name;
    }

    public String getVersion() {
        return version;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getContent() {
        return content;
    }

    public List<FeedbackListBean> getFeedback_list() {
        return feedback_list;
    }

    /**
     * 反馈类型: 类型编号和名称
     */
    public static class FeedbackListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Gson leaves type at 0 when the key is missing.
         */
        private int type;
        private String title;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
