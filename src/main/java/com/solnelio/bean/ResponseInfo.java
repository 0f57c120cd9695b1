/*
 * Mutable holder for a backend reply. The result is kept as raw JSON text for callers to parse
 * into their own types, as the withdrawal list does with Gson.
 */
package com.solnelio.bean;

/**
 * 后台应答: 状态(code)、消息(msg)、结果(data 的文本)
 */
public class ResponseInfo {
    private int status;
    private String message;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
