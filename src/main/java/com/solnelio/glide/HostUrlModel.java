package com.solnelio.glide;

/**
 * Reports the host part of a given http request URL.
 */
public interface HostUrlModel {
    /** 返回 http 请求地址的 host */
    String getHost(String url);
}
