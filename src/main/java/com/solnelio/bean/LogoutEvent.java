package com.solnelio.bean;

/***
 * <br/>功能描述:  退出登录后发送事件
 */
public class LogoutEvent {
    private boolean isLogout;

    /**
     * The flag is set once here, and the class offers no setter for it.
     */
    public LogoutEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }
}
