/*
 * End-to-end Robolectric tests of the withdraw flow. Each test uses Screens.start to create a
 * backend user with a balance and a WeChat bind state and to run AppActivity. It then opens
 * WithDrawActivity through the game's withdraw call, and tearDown stops the backend. Tests change
 * the user on the backend under its monitor, make the screen reload, and run the main looper until
 * network answers arrive before checking views, dialogs, toasts and stored backend state. The bind
 * test builds the reply WeChat would send and passes it through WXEntryActivity.
 */
package com.solnelio.activity;

import static com.solnelio.activity.Screens.latestDialog;
import static com.solnelio.activity.Screens.text;
import static com.solnelio.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.TextView;

import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.TXEvent;
import com.solnelio.jiucaixxl.wxapi.WXEntryActivity;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;

import org.cocos2dx.javascript.MyApplication;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdraw screen as the game opens it, with the backend replacement behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest {

    @After
    public void tearDown() {
        Screens.stop();
    }

    private static void pick(WithDrawActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.withdrawGv);
        // Clicks a rule in the grid with no item view; the position also serves as the id.
        grid.performItemClick(null, position, position);
    }

    private static String shown(WithDrawActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page shows the backend's balance, rules, notes and ads; picking a rule updates the tip. */
    @Test
    public void pageShowsBalanceAndRules_pickUpdatesTip() throws Exception {
        BackendUser user = Screens.start("12.5", false);
        // Level 3 is below the new-user rule's 10 levels, and the submit test relies on that.
        WithDrawActivity activity = Screens.openWithdraw(3);

        // The balance is shown with two decimals and a currency suffix: 12.5 becomes 12.50元.
        assertEquals("12.50元", shown(activity, R.id.balanceContentTv));
        assertEquals("提现说明", shown(activity, R.id.precautionsTv));
        GridView grid = activity.findViewById(R.id.withdrawGv);
        // The backend supplies five rules at positions 0 to 4. These tests use 0 (new user), 1 (5)
        // and 3 (30).
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdLay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomIv).getVisibility());
        // the first rule (new user) is picked at load
        assertEquals("新人专享, 闯过10关即可提现", shown(activity, R.id.withdrawDesTv));

        pick(activity, 3); // 30 > 12.50
        assertEquals("余额不足, 继续闯关赚取更多红包", shown(activity, R.id.withdrawDesTv));
        pick(activity, 1); // 5
        // Rule 1 asks for 5, within the 12.50 balance, so the tip changes to the arrival time.
        assertEquals("1-3个工作日内到账", shown(activity, R.id.withdrawDesTv));

        // the page reloads after the balance dialog: the used new-user rule is now disabled
        assertTrue(grid.getAdapter().isEnabled(0));
        synchronized (Screens.backend) {
            // Changed only on the backend; the screen sees it only after the reload that follows.
            user.newUserWithdrawn = true;
        }
        pick(activity, 3);
        activity.findViewById(R.id.withdrawBtn).performClick();
        // With 30 picked the balance dialog opens, and its three_bei_btn makes the page reload.
        latestDialog().findViewById(R.id.three_bei_btn).performClick();
        waitFor("page reload", () -> !grid.getAdapter().isEnabled(0));
    }

    /** Submit checks run in the code's order: balance before binding; then the server's refusal; then success and its record. */
    @Test
    public void submitChecksInCodeOrder_successListedInRecords() throws Exception {
        BackendUser user = Screens.start("12.5", false);
        WithDrawActivity activity = Screens.openWithdraw(3);
        // Counts TXEvent posts on EventBus during this test and is unregistered at the end.
        TxEvents events = new TxEvents();
        EventBus.getDefault().register(events);

        // no record yet: the records screen shows its empty state
        activity.findViewById(R.id.withdrawRecordTv).performClick();
        WithDrawDataActivity empty = Screens.startNext(WithDrawDataActivity.class).get();
        // The records list loads over the network, so the looper runs until the empty view shows.
        waitFor("empty records", () -> empty.findViewById(R.id.emptyTv).getVisibility() == View.VISIBLE);

        pick(activity, 3); // 30: over the balance, and not bound either
        activity.findViewById(R.id.withdrawBtn).performClick();
        // 30 exceeds 12.50 and the user is unbound, yet the balance message shows, so balance is
        // checked before binding.
        assertEquals("提交失败，余额不足", text(latestDialog(), R.id.tv_msg));
        // Kept so its button can be pressed after the backend data changes.
        Dialog shortDialog = latestDialog();
        pick(activity, 1); // 5: within the balance, not bound
        activity.findViewById(R.id.withdrawBtn).performClick();
        // With 5 the balance check passes, so the bind check is the one that refuses.
        assertEquals("微信未绑定", text(latestDialog(), R.id.tv_msg));
        assertEquals("立即绑定", text(latestDialog(), R.id.three_bei_btn));

        synchronized (Screens.backend) {
            // Bound and with 20, so both local checks pass after the reload.
            user.bindWx = true;
            user.money = new BigDecimal("20");
        }
        shortDialog.findViewById(R.id.three_bei_btn).performClick(); // "去赚钱" reloads the page
        // 20 shows as 20.00元 only once the page has fetched the new balance.
        waitFor("page reload", () -> "20.00元".equals(shown(activity, R.id.balanceContentTv)));

        pick(activity, 0); // new-user rule at level 3: the backend refuses, the screen toasts why
        activity.findViewById(R.id.withdrawBtn).performClick();
        // Here the refusal comes from the backend after the local checks pass, and it shows as a
        // toast, not a dialog.
        waitFor("refusal toast", () -> "闯过10关才能提现哦".equals(ShadowToast.getTextOfLatestToast()));

        pick(activity, 1);
        activity.findViewById(R.id.withdrawBtn).performClick();
        waitFor("success dialog", () -> "提交成功".equals(text(latestDialog(), R.id.tv_msg)));
        // Exactly one TXEvent for the one successful submit; the refusals post none.
        assertEquals(1, events.count);
        synchronized (Screens.backend) {
            // 20 minus 5 leaves 15.00, so the refused new-user attempt took nothing from the
            // balance.
            assertEquals("15.00", user.moneyText());
        }

        activity.findViewById(R.id.withdrawRecordTv).performClick();
        WithDrawDataActivity records = Screens.startNext(WithDrawDataActivity.class).get();
        ListView list = records.findViewById(R.id.recordLv);
        // Records arrive over the network, so the looper runs until the adapter holds the single
        // row.
        waitFor("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5元", ((TextView) row.findViewById(R.id.recordMoneyTv)).getText().toString());
        // A new record is listed with the in-review status.
        assertEquals("审核中", ((TextView) row.findViewById(R.id.recordStatusTv)).getText().toString());
        EventBus.getDefault().unregister(events);
    }

    /**
     * WeChat bind: the dialog's button asks WeChat; WeChat's answer reaches WXEntryActivity,
     * whose broadcast reaches the screen, which asks WeChat's sign-in server (the stand-in, wx.host)
     * for the token and the user info, and binds that user info at the backend.
     */
    @Test
    public void bindFromDialogThroughWXEntry_bindWechatToAppMarksUserBound() throws Exception {
        BackendUser user = Screens.start("12.5", false);
        WithDrawActivity activity = Screens.openWithdraw(3);
        pick(activity, 1);
        activity.findViewById(R.id.withdrawBtn).performClick();
        Dialog bindDialog = latestDialog();
        bindDialog.findViewById(R.id.three_bei_btn).performClick();
        // Pressing the bind button closes the dialog before WeChat answers.
        assertFalse(bindDialog.isShowing());

        Application app = RuntimeEnvironment.getApplication();
        // Builds the auth answer as WeChat would send it: an OK code, the auth code and the bind
        // state.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "0a1b2c";
        resp.state = "wechat_sdk_bind";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 0; // started directly, not through a PendingIntent
        final Intent[] fromWechat = new Intent[1];
        // MMessageActV2.send turns the args into the intent WeChat would start. The wrapper
        // reports WeChat's package name and keeps that intent instead of starting it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                fromWechat[0] = intent;
            }
        }, args);

        // Only create() runs, which is enough for WXEntryActivity to send the bind broadcast
        // checked next.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat[0]).create();

        // The first broadcast in this test carries the bind action and the same auth code.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.bind.wechat", broadcast.getAction());
        assertEquals("0a1b2c", broadcast.getStringExtra("wechat_code"));
        waitFor("bind toast", () -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reflection reads the backend's private wxTokens map to confirm that a token was issued
        // for the user's openid.
        Field tokens = BbzBackend.class.getDeclaredField("wxTokens");
        tokens.setAccessible(true);
        synchronized (Screens.backend) {
            assertTrue(user.bindWx);
            assertTrue(((Map<?, ?>) tokens.get(Screens.backend)).containsValue(user.openid));
            assertEquals("微信用户", user.nickName);
            assertEquals("男", user.gender);
        }
        // the screen now knows: the same pick goes to the backend instead of the bind dialog
        activity.findViewById(R.id.withdrawBtn).performClick();
        // The same pick of rule 1, now bound, reaches the backend and succeeds.
        waitFor("success dialog", () -> "提交成功".equals(text(latestDialog(), R.id.tv_msg)));
    }

    /** About us: the backend's about data, feedback with its types, and destroying the account closes the withdraw screen. */
    @Test
    public void aboutUsOpensFeedbackWithTypes_destroyFinishesWithdraw() throws Exception {
        BackendUser user = Screens.start("12.5", false);
        WithDrawActivity withdraw = Screens.openWithdraw(3);
        withdraw.findViewById(R.id.aboutUsTv).performClick();
        AboutUsActivity about = Screens.startNext(AboutUsActivity.class).get();
        TextView appName = about.findViewById(R.id.appNameTv);
        // About data arrives over the network; the app name appears once it has loaded.
        waitFor("about data", () -> "韭菜消消乐".equals(appName.getText().toString()));
        assertEquals("客服QQ：800012345", ((TextView) about.findViewById(R.id.qqTv)).getText().toString());

        about.findViewById(R.id.feedbackTv).performClick();
        FeedbackActivity feedback = Screens.startNext(FeedbackActivity.class).get();
        // The feedback screen shows the types handed over by the about screen, in their order.
        assertEquals("功能建议", ((RadioButton) feedback.findViewById(R.id.rb1)).getText().toString());
        assertEquals("提现问题", ((RadioButton) feedback.findViewById(R.id.rb3)).getText().toString());

        about.findViewById(R.id.destroyTv).performClick();
        // Confirms account destruction with the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Destruction finishes the withdraw screen as well, not only the about screen.
        waitFor("withdraw closed", withdraw::isFinishing);
        assertTrue(about.isFinishing());
        // The destroyed user no longer exists at the backend.
        assertNull(Backend.user(Screens.backend, user.uid));
    }

    /**
     * EventBus subscriber whose count tells the test how many TXEvents were posted.
     */
    public static class TxEvents {
        int count;

        @Subscribe
        public void onTx(TXEvent event) {
            count++;
        }
    }
}
