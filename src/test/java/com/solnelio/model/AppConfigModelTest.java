package com.solnelio.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.solnelio.backend.BackendUser;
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
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    /** A first start registers the user; the red packet makes it an old user, as the next config says. */
    @Test
    public void config_registersUser_thenRedPacketEndsNewUser() throws Exception {
        new AppConfigModel(recorder).loadData("");
        recorder.await();
        assertEquals(AppConfigModel.REQUEST_CODE, recorder.code);
        AppConfigBean config = AppConfigModel.mAppConfigBean;
        assertSame(config, recorder.data);
        assertTrue(config.isNewConfig());
        AppConfigBean.UserDataBean userData = config.getUserData();
        BackendUser user = backend.user(userData.getUid());
        assertNotNull(user);
        assertEquals(1, userData.getIsNew());
        assertEquals("0.88", userData.getHongbaoMoney());
        assertEquals(4, config.getAdPlayRule().size());
        assertEquals(1, config.getAdPlayRule().get(1).getAd_type());
        assertEquals(5, config.getAdPlayRule().get(1).getPlay_max());
        assertEquals("gdt", config.getSplashScreen().get(1).getType());
        assertEquals(0, config.getForceClickSplash());

        new NewUserRedPacketModel().loadData(user.uid);
        for (int i = 0; i < 1000 && userData.getIsNew() != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, userData.getIsNew());
        synchronized (backend) {
            assertTrue(user.redPacketPaid);
            assertEquals("0.88", user.moneyText());
        }

        new AppConfigModel(recorder).loadData(user.uid);
        recorder.await();
        assertEquals(user.uid, AppConfigModel.mAppConfigBean.getUserData().getUid());
        assertEquals(0, AppConfigModel.mAppConfigBean.getUserData().getIsNew());
        assertEquals(0.88f, AppConfigModel.mAppConfigBean.getUserData().getMoney(), 0.001f);
    }

    @Test
    public void networkFailure_keepsTheConfig() throws Exception {
        AppConfigBean before = AppConfigModel.mAppConfigBean;
        backend.stop();
        new AppConfigModel(recorder).loadData("");
        recorder.await();
        assertFalse(recorder.success);
        assertEquals(AppConfigModel.REQUEST_CODE, recorder.code);
        assertEquals(MyApplication.getInstance().getString(R.string.network_error), recorder.msg);
        assertSame(before, AppConfigModel.mAppConfigBean);
    }
}

