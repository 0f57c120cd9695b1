/*
 * Runs AppConfigModel against the in-process backend and catches its answer with a Recorder. A
 * start with an empty uid registers a new user and stores the parsed bean in the static
 * mAppConfigBean. A second start with that uid returns the same user, and the bean survives a
 * Parcel round trip. With the backend stopped, the listener gets the network error and the stored
 * bean is left in place.
 */
package com.solnelio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;

import org.cocos2dx.javascript.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigModelTest {
    private BbzBackend backend;
    /**
     * One Recorder serves several requests, because await() swaps in a new latch each time.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    /** A first start registers the user and parses the config; the next start with that uid is the same user. */
    @Test
    public void config_registersUser_nextStartKeepsIt() throws Exception {
        // An empty uid is a first start, which the backend answers by creating a new user.
        new AppConfigModel(recorder).loadData("");
        recorder.await();
        assertEquals(AppConfigModel.REQUEST_CODE, recorder.code);
        AppConfigBean config = AppConfigModel.mAppConfigBean;
        // The listener receives the very object stored in the static field, not a copy.
        assertSame(config, recorder.data);
        assertTrue(config.isNewConfig());
        AppConfigBean.UserDataBean userData = config.getUserData();
        assertNotNull(Backend.user(backend, userData.getUid()));
        assertEquals(1, userData.getIsNew());
        assertEquals(backend.hongbaoMoney, userData.getHongbaoMoney());
        assertEquals(backend.adPlayRule.get(1).get("ad_type"), config.getAdPlayRule().get(1).getAd_type());

        new AppConfigModel(recorder).loadData(userData.getUid());
        recorder.await();
        assertEquals(userData.getUid(), AppConfigModel.mAppConfigBean.getUserData().getUid());

        // the config goes through a Parcel (an intent extra) with its user data and ad play rules
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(config, 0);
        // Rewinds the parcel before reading. Otherwise reading would begin at the end of what was
        // just written.
        parcel.setDataPosition(0);
        AppConfigBean copy = parcel.readParcelable(AppConfigBean.class.getClassLoader());
        assertEquals(userData.getUid(), copy.getUserData().getUid());
        assertEquals(config.getAdPlayRule().get(1).getAd_type(), copy.getAdPlayRule().get(1).getAd_type());
    }

    @Test
    public void networkFailure_keepsTheConfig() throws Exception {
        AppConfigBean before = AppConfigModel.mAppConfigBean;
        // Stops only the listener, so the request fails at the network level rather than with a
        // server error.
        backend.stop();
        new AppConfigModel(recorder).loadData("");
        recorder.await();
        assertFalse(recorder.success);
        assertEquals(AppConfigModel.REQUEST_CODE, recorder.code);
        assertEquals(MyApplication.getInstance().getString(R.string.network_error), recorder.msg);
        // The failed load must not replace or clear the bean from before.
        assertSame(before, AppConfigModel.mAppConfigBean);
    }
}

