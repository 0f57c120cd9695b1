/*
 * Lists the user's withdrawal records. onCreate binds the views and uses OkHttp to post the stored
 * uid to the backend's withdrawRecord endpoint. The reply is read on OkHttp's background thread,
 * parsed into a ResponseInfo and handed to the UI thread, where a status of 200 turns its result
 * text into WithdrawRecord objects for the list. Every failure path also calls showRecords with
 * null, so the empty view appears.
 */
package com.solnelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.solnelio.adapter.adapterHelper.BaseAdapterHelper;
import com.solnelio.adapter.adapterHelper.CommonAdapter;
import com.solnelio.base.BaseFragmentActivity;
import com.solnelio.bean.ResponseInfo;
import com.solnelio.consdef.HostConfig;
import com.solnelio.jingcai.R;
import com.solnelio.log.LogUtil;
import com.solnelio.utils.DataParseComm;
import com.solnelio.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.UidUtil;

/**
 * @desc 提现记录，后台按时间倒序返回
 */
public class WithDrawDataActivity extends BaseFragmentActivity {

    private static final String TAG = "WithDrawDataActivity";

    private ListView mRecordLv;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_data);
        initImmersionBar();
        ImageView backIv = findViewById(R.id.btn_back);
        mRecordLv = findViewById(R.id.recordLv);
        mEmptyTv = findViewById(R.id.emptyTv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestRecords();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff").navigationBarColorTransform("#ffffff").statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Each call builds a new OkHttpClient and enqueues the request, so both callbacks below run
     * off the main thread.
     */
    private void requestRecords() {
        FormBody body = new FormBody.Builder()
                .add("uid", UidUtil.getInstance().readUid())
                .build();
        Request request = new Request.Builder()
                .url(HostConfig.getBbzHost() + "Users/withdrawRecord")
                .post(body)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A reply for a closing page is dropped before any UI work is scheduled.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("网络连接失败，请重试...");
                        // Passing null still installs an adapter, which CommonAdapter treats as an
                        // empty list, so the empty text view shows.
                        showRecords(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The body is read here on the background thread, and string() consumes it, so it
                // can be read only once.
                String responseStr = response.body().string();
                LogUtil.d(TAG, "withdrawRecord responseStr :" + responseStr);
                // Parsing happens off the UI thread, and the result is final so the Runnable below
                // can capture it.
                final ResponseInfo responseInfo = DataParseComm.parseResponseInfo(responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 counts as success; any other status shows the server's
                        // message.
                        if (responseInfo != null && responseInfo.getStatus() == 200) {
                            // The result text is a JSON array, and Gson fills each element's
                            // money, status_text and add_time by field name.
                            List<WithdrawRecord> records = new Gson().fromJson(responseInfo.getResult(),
                                    new TypeToken<List<WithdrawRecord>>() {
                                    }.getType());
                            showRecords(records);
                        } else {
                            // A null ResponseInfo means the body could not be parsed, so a fixed
                            // message is shown in place of the server's.
                            ToastUtils.showShort(responseInfo == null ? "获取提现记录失败，请稍后再试！" : responseInfo.getMessage());
                            showRecords(null);
                        }
                    }
                });
            }
        });
    }

    private void showRecords(List<WithdrawRecord> records) {
        // With the empty view attached, a list whose adapter has no items is replaced on screen by
        // mEmptyTv.
        mRecordLv.setEmptyView(mEmptyTv);
        // Each call creates a new adapter that copies the records, so a later request replaces the
        // list instead of adding to it.
        mRecordLv.setAdapter(new CommonAdapter<WithdrawRecord>(this, R.layout.item_withdraw_data, records) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, WithdrawRecord item, int position) {
                TextView moneyTv = helper.getView(R.id.recordMoneyTv);
                TextView statusTv = helper.getView(R.id.recordStatusTv);
                TextView timeTv = helper.getView(R.id.recordTimeTv);
                // The money text is passed through the money format resource; for example, a money
                // value of 10.00 fills that resource's placeholder.
                moneyTv.setText(getString(R.string.money, item.money));
                statusTv.setText(item.status_text);
                timeTv.setText(item.add_time);
            }
        });
    }

    /**
     * 一条提现记录
     */
    static class WithdrawRecord {
        /**
         * Field names match the JSON keys exactly because Gson binds by field name. All three
         * values are kept as text and shown unchanged.
         */
        String money;
        String status_text;
        String add_time;
    }
}
