/*
 * Retrofit service for the backend's form-encoded POST endpoints. Each method takes a value for
 * the RetrofitApiManager.NEMO_HEADER header and a map of form fields. It returns a Call whose body
 * is deserialized into QdResponse. Paths resolve against the base URL of the Retrofit instance
 * that creates the service, and a Call sends nothing until it is executed or enqueued.
 */
package com.solnelio.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 后台接口; 参数由 QdRequestUtil 生成, 表单提交。header 为 RetrofitApiManager.NEMO_HEADER 的缓存标志
 */
public interface IBbzApiServer {

    /**
     * FormUrlEncoded is required for FieldMap; each map entry becomes one form field of the POST
     * body.
     */
    @FormUrlEncoded
    @POST("Users/getUserInfo")
    Call<QdResponse> requestGetUserInfo(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/newUserRedPacket")
    Call<QdResponse> requestNewUserRedPacket(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    /**
     * The header value is supplied per call, so one service instance can send a different value on
     * each request.
     */
    @FormUrlEncoded
    @POST("Users/withdraw")
    Call<QdResponse> requestWithdraw(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/withdrawPage")
    Call<QdResponse> requestWithdrawPage(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/dailyReward")
    Call<QdResponse> dailyReward(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/addGold")
    Call<QdResponse> requestAddGold(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/cmGameAddGold")
    Call<QdResponse> requestCMGameAddGold(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Index/adType")
    Call<QdResponse> requestAdType(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Index/appConfig")
    Call<QdResponse> requestAppConfig(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Index/pageAd")
    Call<QdResponse> requestPageAd(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Index/aboutUs")
    Call<QdResponse> requestAboutUsData(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Users/destroyAccount")
    Call<QdResponse> destroyAccount(@Header(RetrofitApiManager.NEMO_HEADER) String header, @FieldMap Map<String, String> params);
}
