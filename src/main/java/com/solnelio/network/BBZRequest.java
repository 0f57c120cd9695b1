/*
 * Sends the app's server requests through a Retrofit service from RetrofitApiManager and reports
 * each outcome to an IRequestCallback supplied by the caller. Each public request method builds a
 * parameter map with QdRequestUtil and a header from QdRequestUtil.makeHeader(false,false), then
 * passes the resulting Call to a private executor. The executor records the Call and its callback
 * in callBackHolder and enqueues the call. On completion it removes that entry before reporting
 * success or failure, so a callback is claimed only once. onDestroy cancels every pending call and
 * empties the holder, so completions that arrive later find no callback and are dropped.
 */
package com.solnelio.network;

import android.support.annotation.NonNull;

import com.solnelio.jingcai.R;
import com.solnelio.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBZRequest {
    /**
     * onSuccess receives the payload, the server status and its message. In onFailed, isServer is
     * true when the server answered but rejected the request, and false for HTTP or transport
     * failures; in the false case errorCode is the HTTP status or -1.
     */
    public interface IRequestCallback<T> {
        void onSuccess(T data, int status, String message);

        void onFailed(boolean isServer, int errorCode, String error);
    }

    public static final String TAG = "BBZRequest";

    /**
     * Keys are the live Call objects and values their callbacks, stored as raw IRequestCallback.
     * Every access synchronizes on the map itself, so registering, claiming and cancelling never
     * interleave.
     */
    private  Map<Call<QdResponse>, IRequestCallback> callBackHolder = new HashMap<>();

    public void requestGetUserInfo(String uid,@NonNull IRequestCallback callback){
        Map<String,String> data =  QdRequestUtil.makeUid(uid);

        // Building the Retrofit Call sends nothing; the request only goes out when
        // excuteBbzRequest enqueues it.
        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().requestGetUserInfo(QdRequestUtil.makeHeader(false,false),data),callback);

    }

    public void requestNewUserRedPacket(String uid,@NonNull IRequestCallback callback){
        Map<String,String> data =  QdRequestUtil.requestNewUserRedPacket(uid);
        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer()
                .requestNewUserRedPacket(QdRequestUtil.makeHeader(false,false),data),callback);

    }

    /**
     * money is passed as text and grade as an int straight to QdRequestUtil.makeWithdraw; this
     * method does no checking of either.
     */
    public void requestWithdraw(String uid,String money,int grade,@NonNull IRequestCallback callback){
        Map<String,String> data =  QdRequestUtil.makeWithdraw(uid,money,grade);

        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().requestWithdraw(QdRequestUtil.makeHeader(false,false),data),callback);

    }

    public void requestWithdrawPage(String uid,@NonNull IRequestCallback callback){
        Map<String,String> data =  QdRequestUtil.makeUid(uid);

        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().requestWithdrawPage(QdRequestUtil.makeHeader(false,false),data),callback);

    }

    public void dailyReward(String uid,String taskId,@NonNull IRequestCallback callback){
        Map<String,String> data =  QdRequestUtil.makeDailyReward(uid,taskId);

        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().dailyReward(QdRequestUtil.makeHeader(false,false),data),callback);

    }

    /**
     *
     * @param uid  用户的uid
     * @param productNum  主播休息的进度值
     * @param goldType  信息流互动宝箱类 点击电台类
     * @param reward  倒计时结束领取 or 点击领取按钮
     */
    public void requestAddGold(String uid, String productNum,String goldType,String processBfbNum,String reward,String referrer,@NonNull IRequestCallback callback){
        // The map is logged before the call is enqueued, so every field sent, including uid,
        // appears in the debug log.
        Map<String,String> data = QdRequestUtil.makeAddGoldData(uid,productNum,goldType,processBfbNum,reward,referrer);
        Call<QdResponse> call = RetrofitApiManager.getInstance().getBbzApiServer().requestAddGold(QdRequestUtil.makeHeader(false,false),data);
        LogUtil.d(TAG, "postData:" + data.toString());

        excuteBbzRequest(call,callback);
    }

    /**
     * 上报彩蛋小游戏
     */
    public void requestCMGameAddGold(String uid,String playTime,@NonNull IRequestCallback callback){
        Map<String,String> data = QdRequestUtil.makeCMGameAddGold(uid,playTime);
        Call<QdResponse> call = RetrofitApiManager.getInstance().getBbzApiServer().requestCMGameAddGold(QdRequestUtil.makeHeader(false,false),data);
        LogUtil.d(TAG, "postData:" + data.toString());

        excuteBbzRequest(call,callback);
    }

    public void requestAdType(String uid,String type,@NonNull IRequestCallback requestCallback){
        Map<String,String> data = QdRequestUtil.makeAdTypeData(uid,type);
        Call<QdResponse> call = RetrofitApiManager.getInstance().getBbzApiServer().requestAdType(QdRequestUtil.makeHeader(false,false),data);
        LogUtil.d(TAG, "postData:" + data.toString());

        excuteBbzRequest(call,requestCallback);
    }

    public void requestAppConfig(String uid,@NonNull IRequestCallback requestCallback){
        Map<String,String> data = QdRequestUtil.makeAppConfigData(uid);
        // Declared as a raw Call; it is handed unchanged to excuteBbzRequest, which treats it as
        // Call<QdResponse>.
        Call call = RetrofitApiManager.getInstance().getBbzApiServer()
                .requestAppConfig(QdRequestUtil.makeHeader(false,false),data);
        LogUtil.d(TAG, "postData:" + data.toString());

        excuteBbzRequest(call,requestCallback);
    }

    public void requestPageAd(String uid,@NonNull IRequestCallback requestCallback){
        Map<String,String> data = QdRequestUtil.makePageAdData(uid);
        Call<QdResponse> call = RetrofitApiManager.getInstance().getBbzApiServer().requestPageAd(QdRequestUtil.makeHeader(false,false),data);
        LogUtil.d(TAG, "postData:" + data.toString());

        excuteBbzRequest(call,requestCallback);
    }

    public void requestAboutUsData(String uid,@NonNull IRequestCallback requestCallback){
        Map<String,String> data = QdRequestUtil.makeUid(uid);

        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().requestAboutUsData(QdRequestUtil.makeHeader(false,false),data),requestCallback);
    }


    public void destroyAccount(String uid,@NonNull IRequestCallback requestCallback){
        // Unlike the uid-only requests, the body comes from makeDestroyAccount rather than
        // makeUid.
        Map<String, String> data = QdRequestUtil.makeDestroyAccount(uid);
        excuteBbzRequest(RetrofitApiManager.getInstance().getBbzApiServer().destroyAccount(QdRequestUtil.makeHeader(false,false),data),requestCallback);
    }

    /**
     * Cancellation and clear() happen under one lock. Any onFailure triggered by the cancel blocks
     * in removeCallBack until the map is empty, finds no callback, and so the caller is never told
     * about the cancelled call.
     */
    public void onDestroy() {
        synchronized (callBackHolder) {
            for(Call call:callBackHolder.keySet()){
                call.cancel();
            }
            callBackHolder.clear();
        }
    }

    /**
     * Removing and returning in one locked step lets only the first completion claim the callback.
     * A null result means onDestroy already cleared the entry.
     */
    private IRequestCallback removeCallBack(Call<QdResponse> call){
        IRequestCallback callback = null;
        synchronized (callBackHolder) {
            callback = callBackHolder.remove(call);
        }
        return callback;
    }




    /**
     * Uses the same registration and claiming as excuteBbzRequest, but on success always hands
     * getData() to onSuccess and ignores the result field.
     */
    private void excuteCommonRequest(Call<QdResponse> call, IRequestCallback requestCallback) {
        synchronized (callBackHolder) {
            callBackHolder.put(call, requestCallback);
        }
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onResponse(Call<QdResponse> call, Response<QdResponse> response) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                if(iRequestCallback==null) return;
                // Success needs both a 2xx HTTP status and a parsed body. A 2xx response with an
                // empty body falls to the else branch and is reported with isServer false.
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse responseData = response.body();
                    if (responseData.isSuccess()) {

                        iRequestCallback.onSuccess(responseData.getData(), responseData.getStatus(), responseData.getMsg());
                    } else {
                        // For a request the server rejected, the error text is result.toString()
                        // when result is present, and otherwise msg.
                        iRequestCallback.onFailed(true, responseData.getStatus(), responseData.getResult() == null? responseData.getMsg() : responseData.getResult().toString());
                    }
                } else {
                    iRequestCallback.onFailed(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<QdResponse> call, Throwable t) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                // Logged before the null check, so failures of calls cancelled by onDestroy still
                // leave a trace.
                LogUtil.i("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if(iRequestCallback==null) return;
                // Transport errors always report code -1 with the app's localized network_error
                // string, not the throwable's text.
                iRequestCallback.onFailed(false, -1, MyApplication.getInstance().getString(R.string.network_error));
            }
        });

    }
    /*
     *再封装一层数据回调
     */
    private void excuteBbzRequest(Call<QdResponse> call, IRequestCallback requestCallback) {
        // The entry is stored before enqueue so that a fast completion cannot look up the call
        // before it is registered and drop its result.
        synchronized (callBackHolder) {
            callBackHolder.put(call, requestCallback);
        }
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onResponse(Call<QdResponse> call, Response<QdResponse> response) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                if(iRequestCallback==null) return;
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse responseData = response.body();
                    if (responseData.isSuccess()) {

                        // result takes precedence over data. For example, a body with result
                        // {"coin":5} passes that object to onSuccess, while a body whose result is
                        // null passes data instead.
                        iRequestCallback.onSuccess(responseData.getResult() == null? responseData.getData() : responseData.getResult(), responseData.getStatus(), responseData.getMsg());
                    } else {
                        iRequestCallback.onFailed(true, responseData.getStatus(), responseData.getResult() == null? responseData.getMsg() : responseData.getResult().toString());
                    }
                } else {
                    // Here errorCode is the HTTP status (for example 500) and the text is the HTTP
                    // reason phrase.
                    iRequestCallback.onFailed(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<QdResponse> call, Throwable t) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                LogUtil.i("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if(iRequestCallback==null) return;
                iRequestCallback.onFailed(false, -1, MyApplication.getInstance().getString(R.string.network_error));
            }
        });

    }

    /*
     * Passes only the result field to the callback on success and failure.
     */
    private void excuteWalkGameApplyBbzRequest(Call<QdResponse> call, IRequestCallback requestCallback) {
        // Registration happens before enqueue for the same reason as in excuteBbzRequest.
        synchronized (callBackHolder) {
            callBackHolder.put(call, requestCallback);
        }
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onResponse(Call<QdResponse> call, Response<QdResponse> response) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                if(iRequestCallback==null) return;
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse responseData = response.body();
                    if (responseData.isSuccess()) {
                        // onSuccess always receives getResult(), even when it is null; data is
                        // never consulted.
                        iRequestCallback.onSuccess(responseData.getResult(), responseData.getStatus(), responseData.getMsg());
                    } else {
                        iRequestCallback.onFailed(true, responseData.getStatus(), responseData.getResult().toString());
                    }
                } else {
                    iRequestCallback.onFailed(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<QdResponse> call, Throwable t) {
                IRequestCallback iRequestCallback = removeCallBack(call);
                LogUtil.i("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if(iRequestCallback==null) return;
                iRequestCallback.onFailed(false, -1, MyApplication.getInstance().getString(R.string.network_error));
            }
        });

    }
}
