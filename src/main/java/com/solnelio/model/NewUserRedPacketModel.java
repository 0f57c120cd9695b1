/*
 * Claims the new-user red packet for a uid through BBZRequest. On success it sets isNew to 0 on
 * the user data inside AppConfigModel.mAppConfigBean, so that shared config stops reporting the
 * user as new. Failures are only logged, and no caller is notified of either outcome.
 */
package com.solnelio.model;

import android.os.Bundle;

import com.solnelio.base.IBaseModel;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.log.LogUtil;
import com.solnelio.network.BBZRequest;

/**
 * 领取新人红包; 成功后当前配置里的用户不再是新用户
 */
public class NewUserRedPacketModel implements IBaseModel, BBZRequest.IRequestCallback {

    private BBZRequest mQdRequest;

    public NewUserRedPacketModel() {
        mQdRequest = new BBZRequest();
    }

    public void loadData(String uid) {
        if (mQdRequest != null) {
            mQdRequest.requestNewUserRedPacket(uid, this);
        }
    }

    @Override
    public void onSuccess(Object obj, int code, String msg) {
        LogUtil.d("NewUserRedPacketModel", "新人红包领取成功 " + obj);
        // Reads the static config as it is at the moment of the response; if it has no user data
        // yet, nothing changes.
        AppConfigBean.UserDataBean userData = AppConfigModel.mAppConfigBean.getUserData();
        if (userData != null) {
            userData.setIsNew(0);
        }
    }

    @Override
    public void onFailed(boolean isServer, int code, String msg) {
        LogUtil.e("NewUserRedPacketModel", "errMsg = " + msg);
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (null != mQdRequest) {
            mQdRequest.onDestroy();
        }
    }
}
