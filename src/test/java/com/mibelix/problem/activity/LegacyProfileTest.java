/*
 * Profile and feedback screens for an account with role "1", signed in before each test. Details
 * chosen on ChangeSexActivity and InputActivity are shown by InfoActivity straight away, and reach
 * the server only when InfoActivity's save is clicked. The tests then read the stored user row,
 * and for nickname the GlobalModel user too. The two feedback tests check that text entered on
 * three different screens is stored as pc_feedback rows under the signed-in user's id.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mibelix.model.GlobalModel;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Profile and feedback: edit one's details, change the password, log out, send feedback. */
@RunWith(RobolectricTestRunner.class)
public class LegacyProfileTest {
    private Backend backend;
    /**
     * The stored account row; the assertions read the fields that the screens' saves change on it.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = Legacy.account(backend, null, "1");
        Legacy.signIn(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void detailsChangedOnTheirScreensAreShownAndSaved() throws Exception {
        // btn2 is the choice that InfoActivity later shows as "女" and that is stored as sex "1".
        Robolectric.buildActivity(ChangeSexActivity.class).setup().get().findViewById(R.id.btn2).performClick();
        // Type 2 is the input used for the email, as the check on emailTv below confirms.
        InputActivity input = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("type", 2)).setup().get();
        ((EditText) input.findViewById(R.id.textEd)).setText("li@example.com");
        input.findViewById(R.id.saveBtn).performClick();

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // These are read with no wait, so the sex and email screens keep their values locally
        // until InfoActivity saves them.
        assertEquals("女", ((EditText) info.findViewById(R.id.sexTv)).getText().toString());
        assertEquals("li@example.com", ((EditText) info.findViewById(R.id.emailTv)).getText().toString());
        ((EditText) info.findViewById(R.id.nickNameTv)).setText("李四");
        ((EditText) info.findViewById(R.id.jobTv)).setText("仓管");
        info.findViewById(R.id.saveBtn).performClick();
        // InfoActivity finishes once the save has been answered, so waiting on that makes the row
        // checks below reliable.
        Backend.waitFor(info::isFinishing);

        assertEquals("李四", s(user, "realnickname"));
        assertEquals("1", s(user, "sex"));
        assertEquals("li@example.com", s(user, "email"));
        assertEquals("仓管", s(user, "position"));
        assertEquals("李四", GlobalModel.getInstance().getUser().getNickname());
    }

    @Test
    public void changePassword() throws Exception {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(change, "12345678", "abc", "abc");
        // A 3-character new password is refused locally; the same screen is then reused for the
        // valid attempt.
        assertEquals("密码不能小于8位", ShadowToast.getTextOfLatestToast());

        fill(change, "12345678", "newpass99", "newpass99");
        Backend.waitFor(change::isFinishing);
        assertEquals("newpass99", s(user, "password"));
    }

    @Test
    public void logoutClosesTheScreensAndForgetsTheLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SPER", Context.MODE_PRIVATE).edit()
                .putString("user", s(user, "loginid")).putString("pass", "12345678").commit();
        // An unrelated open screen; logout must finish it as well as the screen where logout was
        // clicked.
        Activity open = Robolectric.buildActivity(InviteMemberActivity.class).setup().get();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.exit_btn).performClick();

        assertTrue(open.isFinishing());
        assertEquals(HelpActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The default null tells an entry that was overwritten with "" apart from one that was
        // removed; logout is expected to write "".
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("SPER", Context.MODE_PRIVATE).getString("user", null));
    }

    @Test
    public void feedbackIsStoredFromBothScreens() throws Exception {
        // Both screens use the same content and saveBtn ids, so one loop body drives them.
        List<Class<? extends BaseActivity>> screens = Arrays.asList(FeedbackActivity.class, ChatInfoActivity.class);
        for (Class<? extends BaseActivity> screen : screens) {
            BaseActivity activity = Robolectric.buildActivity(screen).setup().get();
            ((EditText) activity.findViewById(R.id.content)).setText("希望增加提醒 " + screen.getSimpleName());
            activity.findViewById(R.id.saveBtn).performClick();
            Backend.waitFor(() -> !backend.server.db.where("pc_feedback", "feedcontent", "希望增加提醒 " + screen.getSimpleName()).isEmpty());
            assertEquals(s(user, "id"), s(backend.server.db.where("pc_feedback", "feedcontent",
                    "希望增加提醒 " + screen.getSimpleName()).get(0), "userid"));
        }
    }

    @Test
    public void feedbackPageOfTheExecutorDashboardIsStored() throws Exception {
        Main_Table_Executor table = Robolectric.buildActivity(Main_Table_Executor.class).setup().get();
        // img_copy opens the feedback page inside the dashboard itself, so its content field and
        // save button are found on the same activity.
        table.findViewById(R.id.img_copy).performClick();
        ((EditText) table.findViewById(R.id.content)).setText("任务太多");
        table.findViewById(R.id.saveBtn).performClick();
        Backend.waitFor(() -> !backend.server.db.where("pc_feedback", "feedcontent", "任务太多").isEmpty());
        assertEquals(s(user, "id"), s(backend.server.db.where("pc_feedback", "feedcontent", "任务太多").get(0), "userid"));
    }

    /**
     * The first argument is the current password, which is the "12345678" the account logs in with
     * in the other tests.
     */
    private static void fill(ChangePasswordActivity change, String old, String next, String again) {
        ((EditText) change.findViewById(R.id.oldpasswordEd)).setText(old);
        ((EditText) change.findViewById(R.id.newpasswordEd)).setText(next);
        ((EditText) change.findViewById(R.id.confpasswordEd)).setText(again);
        change.findViewById(R.id.modityBtn).performClick();
    }
}
