/*
 * Drives registration and password reset starting from the login screen, against a fresh backend
 * with nobody signed in. Screens are opened the way the app chains them: a button on one screen
 * starts an intent, and that intent builds the next activity. Verify codes come from sendCode,
 * which taps the code button and reads the code the backend recorded for the phone. Success shows
 * as a started activity or a finishing screen plus rows in the company and employee tables;
 * refusals are toasts with nothing started or stored.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering a company from the login screen's entry, and resetting a password with a verify code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Sign-in is cleared and first launch marked done before any test builds the login screen.
        SignedIn.reset();
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registerCreatesCompanyAndOpensRoleConfirmation() throws Exception {
        RegisterActivty register = openRegister();
        // The title bar's back must not close the register screen.
        register.findViewById(R.id.title_bar_back).performClick();
        assertFalse(register.isFinishing());
        register.findViewById(R.id.registerAgreementButton).performClick();
        // The agreement button opens XieYiActivity.
        assertEquals(XieYiActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        fill(register, "13900000001", "新创科技", "刘创", "abcd1234", "abcd1234");
        // Position 2 in both drop-downs; the stored company must then carry gm_type "2" and the
        // industry text found at industry position 2.
        pick(register, R.id.regist_compy_num, 2);
        pick(register, R.id.regist_compy_hy, 2);
        ((EditText) register.findViewById(R.id.code)).setText(sendCode(register, "13900000001"));
        register.findViewById(R.id.registerButton).performClick();
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for
        // getNextStartedActivity below.
        Backend.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ComfirmRoleActivity.class.getName(), next.getComponent().getClassName());
        JsonObject company = backend.server.db.where("company", "company_name", "新创科技").get(0);
        assertEquals("制造业", company.get("hy_type").getAsString());
        assertEquals("2", company.get("gm_type").getAsString());
        JsonObject admin = backend.server.db.where("employee", "mobilephone", "13900000001").get(0);
        assertEquals("刘创", admin.get("employee_name").getAsString());
        // Role confirmation receives the new company's and admin's ids, read back here from the
        // stored rows.
        assertEquals(company.get("id").getAsString(), next.getStringExtra("key_comfirmroleactivity_comid"));
        assertEquals(admin.get("id").getAsString(), next.getStringExtra("key_comfirmroleactivity_userid"));
    }

    @Test
    public void unchosenIndustryIsRefused() throws Exception {
        RegisterActivty register = openRegister();
        fill(register, "13900000001", "新创科技", "刘创", "abcd1234", "abcd1234");
        pick(register, R.id.regist_compy_num, 2);
        // Industry position 0 does not count as a chosen industry.
        pick(register, R.id.regist_compy_hy, 0);
        ((EditText) register.findViewById(R.id.code)).setText("123456");
        register.findViewById(R.id.registerButton).performClick();

        assertEquals("请选择企业行业", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so registration never reached role confirmation.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithVerifyCode() throws Exception {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        login.findViewById(R.id.forgetPassWord).performClick();
        // The forget screen is built from the intent the login link started.
        ForgetActivty forget = Robolectric.buildActivity(ForgetActivty.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.phone)).setText("13800000002");
        ((EditText) forget.findViewById(R.id.passWord)).setText(sendCode(forget, "13800000002"));
        ((EditText) forget.findViewById(R.id.edt_loginpwd)).setText("newpass88");
        ((EditText) forget.findViewById(R.id.edt_confpwd)).setText("newpass88");
        forget.findViewById(R.id.loginButton).performClick();
        Backend.waitFor(forget::isFinishing);

        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The phone belongs to employee "4", whose stored password must now be the new one.
        assertEquals("newpass88", backend.server.db.get("employee", "4").get("password").getAsString());
    }

    @Test
    public void differingNewPasswordsAreRefused() {
        // Built directly, skipping login, since only the local check is tested.
        ForgetActivty forget = Robolectric.buildActivity(ForgetActivty.class).setup().get();
        ((EditText) forget.findViewById(R.id.phone)).setText("13800000002");
        ((EditText) forget.findViewById(R.id.passWord)).setText("123456");
        ((EditText) forget.findViewById(R.id.edt_loginpwd)).setText("newpass88");
        ((EditText) forget.findViewById(R.id.edt_confpwd)).setText("newpass89");
        forget.findViewById(R.id.loginButton).performClick();

        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // The stored password is still the seeded one.
        assertEquals("12345678", backend.server.db.get("employee", "4").get("password").getAsString());
    }

    private static RegisterActivty openRegister() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        // registBt starts the register screen, and its intent builds the next activity so any
        // extras pass through.
        login.findViewById(R.id.registBt).performClick();
        return Robolectric.buildActivity(RegisterActivty.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * regist_name receives the company name and realName the person's name.
     */
    private static void fill(RegisterActivty register, String phone, String company, String name, String pwd, String confirm) {
        ((EditText) register.findViewById(R.id.regist_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.regist_name)).setText(company);
        ((EditText) register.findViewById(R.id.realName)).setText(name);
        ((EditText) register.findViewById(R.id.passWord)).setText(pwd);
        ((EditText) register.findViewById(R.id.passWordConf)).setText(confirm);
    }

    /** Opens the drop-down under the field and taps its item at the position. */
    private static void pick(RegisterActivty register, int field, int position) {
        // The field's click shows a popup whose list is lv_gonghui.
        register.findViewById(field).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_gonghui);
        // The item view comes fresh from the adapter, and performItemClick gets the position as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the code button and returns the code the stand-in's SMS gateway kept for the phone. */
    private String sendCode(android.app.Activity screen, String phone) throws InterruptedException {
        screen.findViewById(R.id.codeBt).performClick();
        // The code arrives asynchronously, so the wait ends once the backend has stored one for
        // the phone.
        Backend.waitFor(() -> backend.server.db.verifyCodes.containsKey(phone));
        return backend.server.db.verifyCodes.get(phone);
    }
}
