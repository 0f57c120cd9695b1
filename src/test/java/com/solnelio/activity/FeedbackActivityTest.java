/*
 * Robolectric tests for FeedbackActivity against a backend started before each test. setUp also
 * adds a user and saves that user's uid locally, and tearDown stops the backend. open() builds the
 * screen with or without the backend's feedback types. The tests check the order in which submit
 * validates the fields and what the backend then stores for that user.
 */
package com.solnelio.activity;

import static com.solnelio.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.AboutBean;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.UidUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback, opened with the types about us passes, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private BbzBackend backend;
    private BackendUser user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.addUser();
        // Saved before any activity is built, so the stored "sid" names this backend user when the
        // screen submits.
        UidUtil.getInstance().saveUid(user.uid);
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    private FeedbackActivity open(boolean withTypes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        if (withTypes) {
            Gson gson = new Gson();
            // Round-trips the backend's raw feedback_list through Gson JSON to turn it into typed
            // FeedbackListBean objects.
            List<AboutBean.FeedbackListBean> types = gson.fromJson(gson.toJson(backend.about.get("feedback_list")),
                    new TypeToken<ArrayList<AboutBean.FeedbackListBean>>() {
                    }.getType());
            // The cast picks the Serializable putExtra overload; the TypeToken makes Gson return
            // an ArrayList, which is serializable.
            intent.putExtra("FeedbackTypeList", (Serializable) types);
        }
        // setup() runs create, start and resume, so the views are ready to fill and click on
        // return.
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void fill(FeedbackActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String submit(FeedbackActivity activity) {
        activity.findViewById(R.id.submitTv).performClick();
        // Returns the newest toast text, which is the validation message whenever a check refuses
        // the form.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Type, content and contact are checked in that order, each refused with its own toast. */
    @Test
    public void checksRefuseMissingTypeContentContact() {
        FeedbackActivity noTypes = open(false);
        // Without types the type group is hidden, yet a missing type is still checked first and
        // blocks a form that is otherwise complete.
        assertEquals(View.GONE, noTypes.findViewById(R.id.typeRg).getVisibility());
        fill(noTypes, R.id.feedbackContentEt, "闪退");
        fill(noTypes, R.id.contactEt, "13800000000");
        assertEquals("请选择反馈类别", submit(noTypes));

        FeedbackActivity activity = open(true);
        // With types present and nothing filled, the content check fires before the contact check.
        assertEquals("请输入您的反馈内容", submit(activity));
        fill(activity, R.id.feedbackContentEt, "闪退");
        assertEquals("请输入您的联系方式", submit(activity));
        // Read under the backend's monitor, as every test here does with backend data, to confirm
        // that no refused submit reached it.
        synchronized (backend) {
            assertTrue(user.feedbacks.isEmpty());
        }
    }

    /** A complete form is stored for the user at the backend with the picked type and contact kind; the success dialog closes the page. */
    @Test
    public void submitStoresFeedbackAndShowsSuccess() {
        FeedbackActivity activity = open(true);
        // rb2 holds the second type from the list, which is why the stored type below is "2".
        assertEquals("游戏问题", ((RadioButton) activity.findViewById(R.id.rb2)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.rb2)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.contactTypeRb3)).setChecked(true);
        // Choosing the third contact kind switches the contact field to an email hint and an email
        // input type.
        assertEquals("请输入您的邮箱", ((EditText) activity.findViewById(R.id.contactEt)).getHint().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) activity.findViewById(R.id.contactEt)).getInputType());
        fill(activity, R.id.feedbackContentEt, "第12关卡住了");
        // The counter counts characters: "第12关卡住了" is 7 characters against a 200 limit.
        assertEquals("7/200", ((TextView) activity.findViewById(R.id.feedbackContentCountTv)).getText().toString());
        fill(activity, R.id.contactEt, "me@example.com");
        activity.findViewById(R.id.submitTv).performClick();

        // The submit goes over the network, so the looper runs until the success dialog and its
        // exit button exist.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        synchronized (backend) {
            Map<String, String> stored = user.feedbacks.get(0);
            assertEquals("2", stored.get("type"));
            assertEquals("第12关卡住了", stored.get("content"));
            assertEquals("3", stored.get("contact_type"));
            assertEquals("me@example.com", stored.get("contact"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitBtn).performClick();
        // The dialog's exit button finishes the feedback screen.
        assertTrue(activity.isFinishing());
    }
}
