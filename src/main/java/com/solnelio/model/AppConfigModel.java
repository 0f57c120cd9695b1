/*
 * Fetches the app config for a uid through BBZRequest and publishes it in the static
 * mAppConfigBean, which other models read and modify. Response data arrives as a generic parsed
 * object. onSuccess therefore round-trips it through Gson into an AppConfigBean, then reports to
 * the listener under REQUEST_CODE. onDestroy releases the request object.
 */
package com.solnelio.model;

import android.os.Bundle;

import com.google.gson.Gson;
import com.solnelio.base.IBaseModel;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.listener.DefaultRequestListener;
import com.solnelio.log.LogUtil;
import com.solnelio.network.BBZRequest;

/**
 * 应用配置(广告规则、开屏、协议地址、用户信息); 结果存在 mAppConfigBean
 */
public class AppConfigModel implements IBaseModel, BBZRequest.IRequestCallback {

    /**
     * Passed with every listener callback so the listener can tell this result apart from others.
     */
    public static final int REQUEST_CODE = 110;

    /**
     * 当前配置; 后台应答前是空的配置
     */
    public static AppConfigBean mAppConfigBean = new AppConfigBean();

    private DefaultRequestListener mListener;
    private BBZRequest mQdRequest;

    public AppConfigModel(DefaultRequestListener listener) {
        mListener = listener;
        mQdRequest = new BBZRequest();
    }

    public void loadData(String uid) {
        if (mQdRequest != null) {
            mQdRequest.requestAppConfig(uid, this);
        }
    }

    @Override
    public void onSuccess(Object obj, int code, String msg) {
        Gson gson = new Gson();
        // Serializing the untyped Map or List data back to JSON lets Gson map it onto the bean's
        // fields.
        AppConfigBean bean = gson.fromJson(gson.toJson(obj), AppConfigBean.class);
        // A null bean (for example, data was JSON null) keeps the previous config, and the
        // listener still receives success with that older bean.
        if (bean != null) {
            bean.setNewConfig(true);
            mAppConfigBean = bean;
        }
        if (mListener != null) {
            mListener.onSuccess(REQUEST_CODE, mAppConfigBean);
        }
    }

    @Override
    public void onFailed(boolean isServer, int code, String msg) {
        LogUtil.e("AppConfigModel", "errMsg = " + msg);
        if (mListener != null) {
            mListener.onFail(REQUEST_CODE, msg);
        }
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
