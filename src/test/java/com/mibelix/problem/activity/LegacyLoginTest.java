package com.mibelix.problem.activity;

import android.content.Context;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** The older generation's start: the welcome page, the login, and the dashboard chosen by role. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        GlobalModel.getInstance().setUser(null);
        GlobalModel.getInstance().setRegist(false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newUserSeesWelcomeThenLogsInToRoleDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent help = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpActivity.findViewById(R.id.help_start).performClick();
        Intent loginIntent = shadowOf(helpActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        JsonObject executor = Legacy.account(backend, null, "1");
        LoginActivity login = login(loginIntent, s(executor, "loginid"), "12345678");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(Main_Table_Executor.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(s(executor, "id"), GlobalModel.getInstance().getUser().getUserid());
        assertEquals(s(executor, "loginid"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("SPER", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void savedLoginPicksDashboardForEachRoleSet() throws Exception {
        String[][] roles = {{"0"}, {"3"}, {"2"}, {"3", "2"}, {"0", "3"}};
        Class<?>[] dashboards = {Main_Table_Manager.class, Main_Table_Leader.class, Main_Table_Official.class,
                Main_Table_LeadOfficial.class, Main_Table.class};
        for (int i = 0; i < roles.length; i++) {
            JsonObject account = Legacy.account(backend, null, roles[i]);
            RuntimeEnvironment.getApplication().getSharedPreferences("SPER", Context.MODE_PRIVATE).edit()
                    .putString("user", s(account, "loginid")).putString("pass", "12345678").commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(dashboards[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        JsonObject account = Legacy.account(backend, null, "1");
        LoginActivity login = login(new Intent(), s(account, "loginid"), "87654321");
        Backend.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalModel.getInstance().getUser());
    }

    @Test
    public void shortPasswordShowsCodeMessage() {
        LoginActivity login = login(new Intent(), "100001", "1234567");
        assertEquals("请输入8位密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity login(Intent intent, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.usernameEd)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
