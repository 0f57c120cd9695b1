package com.solnelio.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device Retrofit answers on the main thread, which the screens' callbacks rely on; on the
 * JVM it sees no Android VM and answers on OkHttp's thread. This gives it the device's executor,
 * only in the test classes that ask for it (with retrofit2 instrumented).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
