/*
 * Calls BBZRequest's endpoints through Backend.call against the in-process backend and checks the
 * answer's success flag, code, message and data against backend state. isServer tells a server
 * failure from a network failure. The last test uses the app's Retrofit client directly to check
 * gzip decoding and the cache flags. These are CACHE_RESPONSE_FLAG for storing,
 * FORCE_USE_CACHE_FLAG for answering from cache, and an empty flag for a plain network call.
 */
package com.solnelio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.jingcai.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import org.cocos2dx.javascript.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/**
 * Every BBZRequest call family against the in-process backend: success with its state, server
 * failure with its code and message, network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BBZRequestTest {
    private BbzBackend backend;
    private BackendUser user;
    /**
     * One BBZRequest is shared by all calls in a test, since each call gets its own callback
     * through Backend.call.
     */
    private final BBZRequest request = new BBZRequest();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.addUser();
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    @Test
    public void userInfo_comesFromBackendState_unknownUidIsServerFailure() throws Exception {
        synchronized (backend) {
            user.money = new BigDecimal("1.5");
        }
        // Backend.call passes a callback to the request and waits for its answer.
        Backend.Answer answer = Backend.call(a -> request.requestGetUserInfo(user.uid, a));
        assertTrue(answer.success);
        assertEquals(BbzBackend.CODE_OK, answer.code);
        // The balance set as 1.5 is returned formatted to two places.
        assertEquals("1.50", ((Map<?, ?>) answer.data).get("money"));
        assertEquals(user.uid, ((Map<?, ?>) answer.data).get("userId"));

        answer = Backend.call(a -> request.requestGetUserInfo("nobody", a));
        assertFalse(answer.success);
        // The backend answered with a failure code, so isServer is true and the code and message
        // are the backend's own.
        assertTrue(answer.isServer);
        assertEquals(BbzBackend.CODE_NO_USER, answer.code);
        assertEquals("用户不存在", answer.message);
    }

    /** Reward, ad type, about and account calls reach the backend and bring back its data. */
    @Test
    public void rewardAdTypeAboutAndDestroy_reachTheBackend() throws Exception {
        Backend.Answer daily = Backend.call(a -> request.dailyReward(user.uid, "1", a));
        Backend.Answer gold = Backend.call(a -> request.requestAddGold(user.uid, "1", "tt", "", "", "", a));
        Backend.Answer cm = Backend.call(a -> request.requestCMGameAddGold(user.uid, "130", a));
        synchronized (backend) {
            // The money returned for the game reward must match the user's balance after it, read
            // under the backend's lock.
            assertEquals(user.moneyText(), ((Map<?, ?>) cm.data).get("money"));
        }
        assertTrue(daily.success && gold.success);

        Backend.Answer adType = Backend.call(a -> request.requestAdType(user.uid, "video", a));
        assertEquals(backend.adTypes.get("video"), ((Map<?, ?>) adType.data).get("ad_type"));
        Backend.Answer about = Backend.call(a -> request.requestAboutUsData(user.uid, a));
        assertEquals(backend.about.get("app_name"), ((Map<?, ?>) about.data).get("app_name"));

        // Destroying the account removes the user from the backend.
        assertTrue(Backend.call(a -> request.destroyAccount(user.uid, a)).success);
        assertNull(Backend.user(backend, user.uid));
    }

    @Test
    public void nothingListening_givesNetworkError() throws Exception {
        // With nothing listening, the answer has code -1, isServer false, and the app's
        // network_error string.
        backend.stop();
        Backend.Answer answer = Backend.call(a -> request.requestAppConfig(user.uid, a));
        assertFalse(answer.success);
        assertFalse(answer.isServer);
        assertEquals(-1, answer.code);
        assertEquals(MyApplication.getInstance().getString(R.string.network_error), answer.message);
    }

    /**
     * The app's own client: gzip answers come back decoded; a response flagged for caching is
     * answered again from the cache when forced, with the caller's POST put back; a forced request
     * with nothing cached is not successful.
     */
    @Test
    public void appClient_gzipAndCacheRules() throws Exception {
        Map<String, String> params = QdRequestUtil.makeUid(user.uid);
        Response<QdResponse> live = RetrofitApiManager.getInstance().getBbzApiServer()
                .requestAboutUsData(RetrofitApiManager.CACHE_RESPONSE_FLAG, params).execute();
        assertTrue(live.body().isSuccess());
        // No Content-Encoding header is left, so the gzip body was decoded before it reached the
        // caller.
        assertNull(live.headers().get("Content-Encoding"));
        // A non-null networkResponse shows this answer came from the network and was the one
        // cached.
        assertNotNull(live.raw().networkResponse());

        // From here on, any successful answer can only come from the cache.
        backend.stop();
        Response<QdResponse> cached = RetrofitApiManager.getInstance().getBbzApiServer()
                .requestAboutUsData(RetrofitApiManager.FORCE_USE_CACHE_FLAG, params).execute();
        assertTrue(cached.body().isSuccess());
        assertEquals(((Map<?, ?>) live.body().getData()).get("app_name"), ((Map<?, ?>) cached.body().getData()).get("app_name"));
        // A null networkResponse means the cache alone served the answer.
        assertNull(cached.raw().networkResponse());
        // The cached response carries a POST request, matching the caller's original method.
        assertEquals("POST", cached.raw().request().method());

        Response<QdResponse> notCached = RetrofitApiManager.getInstance().getBbzApiServer()
                .requestAdType(RetrofitApiManager.FORCE_USE_CACHE_FLAG, params).execute();
        // Nothing is cached for requestAdType, and a forced-cache miss ends in OkHttp's 504 rather
        // than a network attempt.
        assertFalse(notCached.isSuccessful());
        assertEquals(504, notCached.code());
        try {
            // An empty flag neither stores nor forces the cache, so the call goes to the stopped
            // backend and throws IOException.
            RetrofitApiManager.getInstance().getBbzApiServer().requestAboutUsData("", params).execute();
            fail("nothing listens: the uncached request must fail");
        } catch (IOException expected) {
        }
    }
}
