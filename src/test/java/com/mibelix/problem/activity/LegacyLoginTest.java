/*
 * Drives the login flow end to end against a Backend started fresh for every test. With no saved
 * login, SplashActivity forwards to HelpActivity and then to LoginActivity. With a user and
 * password saved in the "SPER" preferences, the splash screen logs in by itself and opens the
 * dashboard for the account's roles. Each next screen is built by hand from the Intent the
 * previous one started, so the chain is followed one step at a time. Steps that wait on a server
 * reply are polled with Backend.waitFor, while checks made locally are asserted straight after the
 * click.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** The older generation's start: the welcome page, the login, and the dashboard chosen by role. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {
    /**
     * One Backend per test; assertions read its server.db back to see what the screens stored.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // GlobalModel is a singleton that lives as long as the test JVM, so the user and regist
        // flag are reset here; wrongPasswordShowsServerMessage relies on getUser() starting as
        // null.
        GlobalModel.getInstance().setUser(null);
        GlobalModel.getInstance().setRegist(false);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the backend is always stopped before the
        // next test starts one.
        backend.stop();
    }

    @Test
    public void newUserSeesWelcomeThenLogsInToRoleDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen posts its forward onto the paused main looper, so the clock is
        // advanced one second before asking which screen it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent help = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The start button on the welcome page is what leads to LoginActivity; this test keeps the
        // Intent it started so the login screen is built from it.
        helpActivity.findViewById(R.id.help_start).performClick();
        Intent loginIntent = shadowOf(helpActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        JsonObject executor = Legacy.account(backend, null, "1");
        LoginActivity login = login(loginIntent, s(executor, "loginid"), "12345678");
        // The login reply arrives asynchronously, so the test polls. peek leaves the Intent queued
        // for the getNextStartedActivity call below.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(Main_Table_Executor.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Besides choosing the dashboard, a good login stores the user in GlobalModel and saves
        // the loginid under "user", which is what lets the splash screen log in on its own next
        // time.
        assertEquals(s(executor, "id"), GlobalModel.getInstance().getUser().getUserid());
        assertEquals(s(executor, "loginid"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("SPER", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void savedLoginPicksDashboardForEachRoleSet() throws Exception {
        // roles[i] maps to dashboards[i]; for example {"3", "2"} must open Main_Table_LeadOfficial
        // and {"0", "3"} must open Main_Table.
        String[][] roles = {{"0"}, {"3"}, {"2"}, {"3", "2"}, {"0", "3"}};
        Class<?>[] dashboards = {Main_Table_Manager.class, Main_Table_Leader.class, Main_Table_Official.class,
                Main_Table_LeadOfficial.class, Main_Table.class};
        for (int i = 0; i < roles.length; i++) {
            JsonObject account = Legacy.account(backend, null, roles[i]);
            // commit writes synchronously, so the credentials are in place before the splash
            // screen reads them.
            RuntimeEnvironment.getApplication().getSharedPreferences("SPER", Context.MODE_PRIVATE).edit()
                    .putString("user", s(account, "loginid")).putString("pass", "12345678").commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Three seconds covers the splash delay; the waitFor that follows covers the login
            // request it then sends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(dashboards[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refusedSavedLoginLeadsToWelcomePage() throws Exception {
        JsonObject account = Legacy.account(backend, null, "1");
        // The saved password differs from the one the account logs in with elsewhere ("12345678"),
        // so the automatic login is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("SPER", Context.MODE_PRIVATE).edit()
                .putString("user", s(account, "loginid")).putString("pass", "87654321").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HelpActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        JsonObject account = Legacy.account(backend, null, "1");
        LoginActivity login = login(new Intent(), s(account, "loginid"), "87654321");
        // The toast text comes from the server's reply, so it is awaited rather than read at once.
        Backend.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalModel.getInstance().getUser());
    }

    @Test
    public void shortPasswordShowsCodeMessage() {
        // A 7-character password is rejected before any request, which is why the toast is
        // asserted immediately with no waitFor.
        LoginActivity login = login(new Intent(), "100001", "1234567");
        assertEquals("请输入8位密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerGivesAccountThatLogsInAsManager() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registBtn).performClick();
        Intent regist = shadowOf(login).getNextStartedActivity();
        RegistActivity activity = fillRegist(regist, "12345678");
        // Both conditions are needed: the row appears once the server has stored it, and the
        // progress dialog must have been replaced by the result dialog before its message is read.
        Backend.waitFor(() -> backend.server.db.all("pc_user").size() == 1
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));

        JsonObject stored = backend.server.db.where("pc_user", "username", "wangfang").get(0);
        assertEquals("13912345678", s(stored, "mobilephone"));
        // The message includes the stored loginid, so this check proves the dialog reports the
        // same account the server created.
        assertEquals("注册成功,您登录的账号是:" + s(stored, "loginid") + "\n      (请截图或记录保存账号)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, after which RegistActivity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Logs in with the loginid the server handed out and the password typed at registration;
        // the new account lands on Main_Table_Manager.
        LoginActivity again = login(new Intent(), s(stored, "loginid"), "12345678");
        Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(Main_Table_Manager.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithUnequalPasswordsShowsCodeMessage() {
        fillRegist(new Intent(), "12345679");
        // The mismatch is caught locally, so the toast is there at once and no pc_user row was
        // written.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.db.all("pc_user").isEmpty());
    }

    /**
     * Fills every field with fixed values and varies only the repeated password, so the two
     * register tests differ in that alone. The activity is returned so the caller can check it
     * finishes.
     */
    private static RegistActivity fillRegist(Intent intent, String repeat) {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.usernameEd)).setText("wangfang");
        ((EditText) activity.findViewById(R.id.passwordEd)).setText("12345678");
        ((EditText) activity.findViewById(R.id.repasswordEd)).setText(repeat);
        ((EditText) activity.findViewById(R.id.phoneEd)).setText("13912345678");
        activity.findViewById(R.id.registBtn).performClick();
        return activity;
    }

    /**
     * Callers pass a blank Intent when it does not matter how the screen was reached. The helper
     * returns straight after the click without waiting, so each caller chooses whether to wait for
     * a server reply.
     */
    private static LoginActivity login(Intent intent, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.usernameEd)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
