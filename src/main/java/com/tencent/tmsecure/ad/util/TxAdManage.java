/*
 * A single access point for the ad SDK's AdManager and for HTTP calls to the control server, both
 * rooted at HostConfig.getBbzHost(). getAdManager builds the manager once, on first use. request
 * encodes a parameter map, sends it as a query string or a form body, and returns the reply text
 * or null.
 */
package com.tencent.tmsecure.ad.util;

import android.util.Log;

import com.pelmelix.module.ad.AdManager;
import com.solnelio.consdef.HostConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 广告模块的入口：广告 SDK 的 AdManager 和模块控制服务器（开关、事件上报）。
 * 两者都在后台地址（HostConfig）上。
 */
public class TxAdManage {
    private static final String TAG = "TxAdManage";
    private static TxAdManage mInstance = null;
    private AdManager mAdManager;

    private TxAdManage() {
    }

    public static TxAdManage getInstance() {
        if (mInstance == null) {
            synchronized (TxAdManage.class) {
                if (mInstance == null) {
                    mInstance = new TxAdManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * 广告 SDK 的管理器，素材地址随后台地址
     */
    public synchronized AdManager getAdManager() {
        // The method is synchronized, so two threads cannot build two managers. The host is read
        // only at creation, so a later host change does not reach an existing manager.
        if (mAdManager == null) {
            mAdManager = new AdManager(HostConfig.getBbzHost());
        }
        return mAdManager;
    }

    /**
     * 请求控制服务器（在工作线程调用）：post 为 true 时以表单提交，否则参数在地址上。
     * 返回应答文本，网络失败时为 null。
     */
    public String request(String path, Map<String, String> params, boolean post) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values are URL-encoded as UTF-8, and a null value becomes empty. The pairs
            // follow the map's iteration order. Example: a value "x y" for key n is sent as n=x+y.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // The path is appended to the host as is, so one of them must supply the joining
            // slash. A GET with no parameters gets no trailing "?".
            String url = HostConfig.getBbzHost() + path + (post || form.length() == 0 ? "" : "?" + form);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait up to 10 seconds before failing with an exception,
            // which makes the method return null.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Status 400 and above reads the error stream, so an HTTP error still returns its body
            // text; only exceptions give null. getErrorStream can be null, which the loop treats
            // as an empty body.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; the > 0 test also stops on a zero-length
            // read.
            while (in != null && (n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request " + path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
