package com.solnelio.bean;

/***
 * <br/>功能描述:  提现事件通知
 */
public class TXEvent {

    /**
     * Carries no data; the event type itself is the notification.
     */
    public TXEvent() {
    }
}
