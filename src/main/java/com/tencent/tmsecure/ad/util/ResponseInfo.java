/*
 * A plain holder for a control-server reply: a numeric status, the message text and the result
 * payload as raw text, all filled through setters.
 */
package com.tencent.tmsecure.ad.util;

/**
 * 控制服务器的应答：code、msg 和 data（原样的 JSON 文本）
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
