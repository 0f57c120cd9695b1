/*
 * OkHttp interceptor that lets IOExceptions through unchanged and wraps any other Exception from
 * the rest of the chain in an IOException, keeping it as the cause.
 */
package com.solnelio.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 把请求链中的非 IO 异常转成 IOException, 这样回调走 onFailure, 不会在 OkHttp 的线程里崩溃
 */
public class UnexpectedExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            // Rethrown as is, so OkHttp's normal failure path sees the original.
            throw e;
        } catch (Exception e) {
            // Only Exceptions are wrapped; Errors are not caught and still propagate.
            throw new IOException("Unexpected exception: " + e, e);
        }
    }
}
