/*
 * Activity that receives results from the WeChat SDK. Both onCreate and onNewIntent pass the
 * intent to the shared MyApplication.mWXapi, which calls back onReq or onResp. If that object is
 * missing or does not handle the intent, the activity finishes at once. A successful auth response
 * sends its code in an app-internal broadcast, while cancel, denial and other errors show a toast.
 * Every path ends in finish(), so the activity shows nothing of its own.
 */
package com.solnelio.jiucaixxl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnelio.log.LogUtil;
import com.solnelio.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.MyApplication;

/**
 * 微信回调页：授权成功后把 code 用 "com.bind.wechat" 广播给提现页去绑定。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest intent when this activity instance is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Short-circuits, so handleIntent is never called on a null mWXapi.
        if (MyApplication.mWXapi == null || !MyApplication.mWXapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "onResp type = " + resp.getType() + " errCode = " + resp.errCode);
        // Responses of any other type show nothing and only close the activity.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent = new Intent("com.bind.wechat");
                    // setPackage restricts delivery to receivers inside this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("wechat_code", ((SendAuth.Resp) resp).code);
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort("已取消授权");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showShort("授权被拒绝");
                    break;
                default:
                    ToastUtils.showShort("授权失败，请稍后再试！");
                    break;
            }
        }
        finish();
    }
}
