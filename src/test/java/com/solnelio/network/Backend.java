package com.solnelio.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.consdef.HostConfig;
import com.tencent.tmsecure.ad.util.TxAdManage;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the backend replacement (with the WeChat sign-in stand-in) in-process with HostConfig
 * pointing at it, and a callback that records BBZRequest's answer.
 */
public final class Backend {

    /** On a free port; the ad module's manager is made anew, as at an app start, for the new host. */
    public static BbzBackend start() throws Exception {
        BbzBackend backend = BbzBackend.start(0);
        System.setProperty(HostConfig.KEY_BBZ_HOST, backend.baseUrl());
        System.setProperty(HostConfig.KEY_WX_HOST, backend.baseUrl());
        Field manager = TxAdManage.class.getDeclaredField("mAdManager");
        manager.setAccessible(true);
        manager.set(TxAdManage.getInstance(), null);
        return backend;
    }

    /** The backend's state of one user, or null when it has none. */
    public static BackendUser user(BbzBackend backend, String uid) throws Exception {
        Field users = BbzBackend.class.getDeclaredField("users");
        users.setAccessible(true);
        synchronized (backend) {
            return (BackendUser) ((Map<?, ?>) users.get(backend)).get(uid);
        }
    }

    public static void stop(BbzBackend backend) {
        backend.stop();
        System.clearProperty(HostConfig.KEY_BBZ_HOST);
        System.clearProperty(HostConfig.KEY_WX_HOST);
    }

    /** Runs the main looper, where the answers come back, until the latch is counted down. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 2000 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer", latch.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Request {
        void send(Answer answer);
    }

    public static Answer call(Request request) throws InterruptedException {
        Answer answer = new Answer();
        request.send(answer);
        await(answer.latch);
        return answer;
    }

    public static class Answer implements BBZRequest.IRequestCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        public boolean success;
        public boolean isServer;
        public Object data;
        public int code;
        public String message;

        @Override
        public void onSuccess(Object data, int status, String message) {
            success = true;
            this.data = data;
            code = status;
            this.message = message;
            latch.countDown();
        }

        @Override
        public void onFailed(boolean isServer, int errorCode, String error) {
            this.isServer = isServer;
            code = errorCode;
            message = error;
            latch.countDown();
        }
    }
}
