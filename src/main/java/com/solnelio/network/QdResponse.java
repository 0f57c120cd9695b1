/*
 * Backend response envelope filled only by deserialization, since the fields have no setters.
 */
package com.solnelio.network;

/**
 * 后台应答: {"code":200,"msg":"..","data":..}; data/result 是解析后的 JSON (Map、List、文本、数字)
 */
public class QdResponse {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private Object data;
    private Object result;

    public boolean isSuccess() {
        // Success means exactly code 200. Any other code, including the default 0 when the field
        // is absent, counts as failure.
        return code == CODE_SUCCESS;
    }

    public int getStatus() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Object getResult() {
        return result;
    }
}
