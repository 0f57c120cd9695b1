/*
 * Builds the Retrofit service for the Bbz host on an OkHttp client whose interceptors log bodies,
 * decode gzip and use a 10 MB disk cache steered by a per-request HEADER value. A request whose
 * HEADER is CACHE_RESPONSE_FLAG goes out without that header and, on success, its response is
 * stored as a GET with a near-unlimited max-age. A later request whose HEADER is
 * FORCE_USE_CACHE_FLAG is answered from that store only. Application interceptors run in the order
 * added, so the logging one sees the body after GZipInterceptor has decoded it. The network
 * interceptor runs only for requests that actually reach the network.
 */
package com.solnelio.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solnelio.consdef.HostConfig;
import com.solnelio.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.cocos2dx.javascript.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiManager {

    private static final String TAG = RetrofitApiManager.class.getSimpleName();
    public static final String CACHE_RESPONSE_FLAG = "NemoCacheResponse"; //支持缓存接口
    public static final String FORCE_USE_CACHE_FLAG = "NemoForceuseCache"; //强制使用缓存
    public static final String NEMO_HEADER = "HEADER";
    private final int NO_AUTHORIZATION = HttpURLConnection.HTTP_UNAUTHORIZED;  //未认证

    private volatile static RetrofitApiManager retrofitNetManager;

    private RetrofitApiManager() {

    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance is
     * published, and the second null check stops two threads that both saw null from creating two
     * instances.
     */
    public static RetrofitApiManager getInstance() {
        if (retrofitNetManager == null) {
            synchronized (RetrofitApiManager.class) {
                if (retrofitNetManager == null) {
                    retrofitNetManager = new RetrofitApiManager();
                }
            }
        }
        return retrofitNetManager;
    }


    private static boolean isResponseSuccess(Response response) {
        return response != null && response.isSuccessful();
    }


    /**
     * Each call builds a new OkHttpClient, Cache and Retrofit over the same cache directory rather
     * than reusing one.
     */
    public IBbzApiServer getBbzApiServer() {
        return createBbzApiServer();
    }


    private IBbzApiServer createBbzApiServer() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Added first, so it is the outermost application interceptor and wraps every one added
        // after it.
        clientBuilder.addInterceptor(new UnexpectedExceptionInterceptor());
        clientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);

                        // Only successful responses with a body are read. Because a body can be
                        // read only once, it is pulled into a string for the log and then rebuilt
                        // from that string before being passed up.
                        if (isResponseSuccess(response) && response.body() != null) {
                            try {
                                String strBody = response.body().string();
                                ResponseBody replaceResBody = ResponseBody.create(response.body().contentType(),
                                        strBody);
                                LogUtil.d(TAG, "Bbz strBody " + strBody);
                                return response.newBuilder().body(replaceResBody).build();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "phase raw data: failed =" + e.getMessage());
                            }
                        }
                        return response;
                    }
                }).addNetworkInterceptor(new CacheResponseInterceptor())
                .addInterceptor(new GZipInterceptor())
                .addInterceptor(new UseCacheInterceptor())
                .sslSocketFactory(SSLSocketRetrofitClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketRetrofitClient.getHostnameVerifier())
                .connectTimeout(1 * 60, TimeUnit.SECONDS)
                .readTimeout(1 * 60, TimeUnit.SECONDS)
                .writeTimeout(1 * 60, TimeUnit.SECONDS);

        File cacheFile = new File(MyApplication.getInstance().getCacheDir(), "okhttpCache");
        //缓存文件大小 10M
        int maxCacheSize = 10 * 1024 * 1024;
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most the disk cache keeps before OkHttp evicts
        // older entries.
        Cache cache = new Cache(cacheFile, maxCacheSize);

        OkHttpClient client = clientBuilder.cache(cache).build();

        // Callbacks are posted to a Handler on the main looper, so enqueued results arrive on the
        // UI thread.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(HostConfig.getBbzHost())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(client)
                .build();

        return retrofit.create(IBbzApiServer.class);
    }

    private static class GZipInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Setting Accept-Encoding by hand means OkHttp will not decompress the reply itself,
            // so this interceptor has to do it.
            request = request.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .build();
            Response response = chain.proceed(request);

            if (isResponseSuccess(response) && response.body() != null) {
                String contentEncoding = response.header("Content-Encoding");
                // equalsIgnoreCase(null) is false, so responses without a Content-Encoding header
                // pass through untouched.
                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                    // bytes() consumes the body, so a new body is built from the decoded text.
                    // Content-Encoding is dropped so nothing upstream tries to gunzip plain text
                    // again.
                    String strBody = ZipUtils.decompressZipToString(response.body().bytes(), "UTF-8");
                    if (!TextUtils.isEmpty(strBody)) {
                        ResponseBody replaceResBody = ResponseBody.create(response.body().contentType(),
                                strBody);
                        return response.newBuilder().body(replaceResBody).removeHeader(
                                "Content-Encoding").build();
                    }
                }
            }

            return response;
        }
    }


    private static class UseCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String head = chain.request().header(NEMO_HEADER);
            // The header must equal FORCE_USE_CACHE_FLAG exactly; a missing header gives false.
            boolean forceCache = FORCE_USE_CACHE_FLAG.equals(head);

            Request request = chain.request();
            Request proceedRequest = request;
            if (forceCache) {
                // The request is recast as a bodiless GET with FORCE_CACHE, matching how entries
                // are stored. If nothing is cached, OkHttp answers 504 without touching the
                // network; isResponseSuccess rejects that and it is returned unchanged.
                proceedRequest = request.newBuilder().method("GET", null).cacheControl(CacheControl.FORCE_CACHE).build();
            }

            Response response = chain.proceed(proceedRequest);
            if (isResponseSuccess(response)) {
                // 恢复原始请求，避免强制缓存时请求方法被改写为 GET
                if (!request.method().equals(response.request().method())) {
                    return response.newBuilder().request(request).build();
                }
            }
            return response;
        }

    }


    /**
     * OKHttp 缓存
     */
    private static class CacheResponseInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read before the header is removed on the next line, so the server never receives
            // HEADER.
            boolean cacheResponse = CACHE_RESPONSE_FLAG.equals(request.header(NEMO_HEADER));
            request = request.newBuilder().removeHeader(NEMO_HEADER).build();
            Response response = chain.proceed(request);
            if (isResponseSuccess(response) && cacheResponse) {
                // OkHttp's Cache stores only GET responses, so relabelling the request as GET lets
                // a flagged POST be stored under its URL.
                Request cacheRequest = request.newBuilder().method("GET", null).build();
                return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" +
                        Integer.MAX_VALUE).request(cacheRequest).build();
            }
            return response;
        }
    }

}
