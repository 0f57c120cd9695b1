/*
 * Supplies TLS settings for an HTTP client: a socket factory built on the platform's default trust
 * manager, and OkHttp's standard hostname verifier.
 */
package com.solnelio.network;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Retrofit 客户端的 https 设置: 系统信任的证书, 标准的主机名校验
 */
public class SSLSocketRetrofitClient {

    private static SSLSocketFactory sSSLSocketFactory;

    /**
     * Builds the factory lazily, once, and is synchronized so concurrent first calls share one
     * instance. A failure throws IllegalStateException and leaves the field null, so the next call
     * tries again.
     */
    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sSSLSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers send no client certificate, and a null SecureRandom uses the
                // default source.
                sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
                sSSLSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("SSL init failed", e);
            }
        }
        return sSSLSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    private static X509TrustManager getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore loads the system's trusted CA certificates.
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // Reached only when the factory offers no X509 trust manager.
        throw new IllegalStateException("No X509TrustManager");
    }
}
