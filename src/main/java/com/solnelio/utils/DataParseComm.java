/*
 * Parses a backend response text into ResponseInfo, keeping whatever fields it managed to read.
 */
package com.solnelio.utils;

import android.text.TextUtils;

import com.solnelio.bean.ResponseInfo;

import org.json.JSONObject;

/**
 * 解析后台应答 {"code":..,"msg":..,"data":..}
 */
public class DataParseComm {

    /**
     * 状态取 code, 消息取 msg, 结果取 data(文本); 空串为 null, 不是 JSON 时各项为默认值
     */
    public static ResponseInfo parseResponseInfo(String data) {
        // Null or empty input returns null rather than an empty info.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ResponseInfo info = new ResponseInfo();
        try {
            JSONObject json = new JSONObject(data);
            // isNull is true for both a missing key and JSON null, so those fields keep their
            // defaults.
            if (!json.isNull("code")) {
                info.setStatus(json.getInt("code"));
            }
            if (!json.isNull("msg")) {
                info.setMessage(json.getString("msg"));
            }
            if (!json.isNull("data")) {
                // getString turns a nested object or array into its JSON text, and a number into
                // its text.
                info.setResult(json.getString("data"));
            }
        } catch (Exception e) {
            // A parse failure, or a code that is not an integer, stops at that field. Fields read
            // before it stay set, and the partly filled info is still returned.
            e.printStackTrace();
        }
        return info;
    }
}
