/*
 * Drives WithDrawModel for one backend user, with a balance of 12.5 and WeChat bound, whose uid is
 * saved through UidUtil. Answers are told apart by request code. 111 is the page data parsed into
 * a WithdrawBren with its ads filtered to one. 112 is a withdrawal, and 113 is user info returned
 * as a Map. A further test sends two requests at once and checks that each answer keeps its code.
 */
package com.solnelio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.WithdrawBren;
import com.solnelio.network.Backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.javascript.UidUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithDrawModelTest {
    private BbzBackend backend;
    private BackendUser user;
    private final Recorder recorder = new Recorder();
    private WithDrawModel model;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.addUser();
        synchronized (backend) {
            // Balance 12.5, which moneyText and the page show as "12.50".
            user.money = new BigDecimal("12.5");
            user.bindWx = true;
        }
        // getPageData takes no uid, so the model uses the uid stored here.
        UidUtil.getInstance().saveUid(user.uid);
        model = new WithDrawModel(recorder);
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    /** 111: the page for the stored uid as WithdrawBren, its H5 ads filtered to one. */
    @Test
    public void pageData_111() throws Exception {
        PageAdModelTest.install("com.installed.game");
        synchronized (backend) {
            backend.pageAds.clear();
            // "installed" is dropped. "app" has a package and "h5" has none, so "app" is the one
            // ad left in the page's H5 list.
            backend.pageAds.addAll(Arrays.asList(PageAdModelTest.ad("installed", "com.installed.game", 5),
                    PageAdModelTest.ad("app", "com.app", 1), PageAdModelTest.ad("h5", "", 1)));
        }
        model.getPageData();
        recorder.await();
        assertEquals(111, recorder.code);
        WithdrawBren page = (WithdrawBren) recorder.data;
        assertEquals("12.50", page.getMoney());
        assertTrue(page.isIs_bind_wx());
        assertEquals(5, page.getWithdraw_note_rules().size());
        assertEquals("1", page.getWithdraw_note_rules().get(0).getIs_nuser());
        assertEquals(1, page.getH5().size());
        assertEquals("app", page.getH5().get(0).getName());

        // Storing an unknown uid makes the same call fail, still under code 111.
        UidUtil.getInstance().saveUid("nobody");
        model.getPageData();
        recorder.await();
        assertFalse(recorder.success);
        assertEquals(111, recorder.code);
        assertEquals("用户不存在", recorder.msg);
    }

    /** 112: over the balance fails with the backend's message; a covered amount is paid out. */
    @Test
    public void withDraw_112() throws Exception {
        // 30 is more than the 12.50 balance, so the request fails.
        model.withDraw(user.uid, "30", 3);
        recorder.await();
        assertFalse(recorder.success);
        assertEquals(112, recorder.code);
        assertEquals("余额不足", recorder.msg);

        // 12.50 − 10 = 2.50, and the withdrawal record keeps the amount exactly as it was sent,
        // "10".
        model.withDraw(user.uid, "10", 3);
        recorder.await();
        assertTrue(recorder.success);
        assertEquals(112, recorder.code);
        synchronized (backend) {
            assertEquals("2.50", user.moneyText());
            assertEquals("10", user.withdrawRecords.get(0).get("money"));
        }
    }

    /** Two requests in flight: each answer keeps its own code, whichever was sent last. */
    @Test
    public void userInfoAndPageInFlight_eachAnswerKeepsItsCode() throws Exception {
        Map<Integer, Object> answers = new java.util.HashMap<>();
        java.util.concurrent.CountDownLatch both = new java.util.concurrent.CountDownLatch(2);
        // A separate listener stores answers by request code and counts down once for each,
        // successful or not.
        model = new WithDrawModel(new com.solnelio.listener.DefaultRequestListener() {
            @Override
            public void onSuccess(int requestCode, Object obj) {
                answers.put(requestCode, obj);
                both.countDown();
            }

            @Override
            public void onFail(int requestCode, String message) {
                answers.put(requestCode, message);
                both.countDown();
            }
        });
        // Both requests are in flight before either answer arrives. A code shared between them
        // would file one answer under the wrong key.
        model.getUserInfo(user.uid);
        model.getPageData();
        Backend.await(both);
        // The user info stays a raw Map, while the page data is parsed into a WithdrawBren.
        assertTrue(answers.get(113) instanceof Map);
        assertTrue(answers.get(111) instanceof WithdrawBren);
    }

    /** 113: user info comes back as it came, not as a page. */
    @Test
    public void userInfo_113() throws Exception {
        model.getUserInfo(user.uid);
        recorder.await();
        assertEquals(113, recorder.code);
        assertEquals("12.50", ((Map<?, ?>) recorder.data).get("money"));
    }
}
