package com.solnelio.bean;

/***
 * <br/>功能描述:  更新app事件
 */
public class AppUpdateEvent {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }

    /**
     * The flag is fixed at construction and has only a getter.
     */
    public AppUpdateEvent(boolean update) {
        this.update = update;
    }

}
