package com.solnelio.bean;

/***
 * <br/>功能描述:  绑定微信的事件
 */
public class BindWXEvent {

    /**
     * Carries no data; receivers react to the event type alone.
     */
    public BindWXEvent() {
    }
}
