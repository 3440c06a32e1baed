/*
 * Tests the app's start, where StartActivity chooses between the guide, the login screen and an
 * automatic login. The choice depends on the first-launch flag and on the account and password
 * stored through PreferenceUtils. Each test gets its own Backend, which the login calls reach. The
 * login helper marks the first launch done, fills in phone and password and presses the button.
 * When the server answers, the caller waits for that answer.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: the guide on first launch, the login, and the automatic login on a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * On a first launch the start screen opens the guide. Its third and last page holds the button
     * that leads to login, and pressing it also clears the first-launch flag.
     */
    @Test
    public void firstLaunchShowsGuideWhoseButtonLeadsToLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(DaoHangActivity.class.getName(), guide.getComponent().getClassName());

        DaoHangActivity daoHang = Robolectric.buildActivity(DaoHangActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) daoHang.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the 3 pages. Idling the main looper lets the page change settle
        // before the button is pressed.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        daoHang.findViewById(R.id.btn_in).performClick();

        assertEquals(LoginActivty.class.getName(), shadowOf(daoHang).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtils.isFirstLaunch(RuntimeEnvironment.getApplication()));
    }

    /**
     * The guide is recreated while on its last page, as on a configuration change, and its button
     * must still lead to login.
     */
    @Test
    public void guideRecreatedOnItsLastPageStillLeadsToLogin() {
        ActivityController<DaoHangActivity> controller = Robolectric.buildActivity(DaoHangActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DaoHangActivity daoHang = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        daoHang.findViewById(R.id.btn_in).performClick();
        assertEquals(LoginActivty.class.getName(), shadowOf(daoHang).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A good login routes to MainActivity. It stores the returned user, with userid "3", and the
     * typed phone number under their preference keys.
     */
    @Test
    public void loginSavesAccountAndRoutesToMain() throws Exception {
        LoginActivty login = login("13800000001", "12345678");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        LoginBean user = PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_USER", LoginBean.class);
        assertEquals("3", user.getUserid());
        assertEquals("13800000001", PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_ACCOUNT", String.class));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivty login = login("13800000001", "wrong-pass");
        // String.valueOf turns the toast's CharSequence into a String so equals can match it, and
        // the wait lasts until the server's message has arrived.
        Backend.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The empty phone number is caught before any request, so the toast is checked at once without
     * waiting.
     */
    @Test
    public void emptyPhoneShowsCodeMessage() {
        login("", "12345678");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A later start with a saved account and password must log in without the login screen and
     * leave a non-empty uuid stored.
     */
    @Test
    public void laterStartLogsInWithSavedAccount() throws Exception {
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_ACCOUNT", "13800000001");
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_PWD", "12345678");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Backend.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtils.getUuid(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /**
     * When the server refuses the stored password, a later start leads to the login screen instead
     * of MainActivity.
     */
    @Test
    public void laterStartWithChangedPasswordLeadsToLogin() throws Exception {
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_ACCOUNT", "13800000001");
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_PWD", "old-pass1");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Backend.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(LoginActivty.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivty login(String phone, String password) {
        // The first launch is marked done before the screen is built, as on any start after the
        // guide.
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }
}
