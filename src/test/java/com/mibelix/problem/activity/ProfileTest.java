/*
 * Tests the profile, password and company screens against a fresh backend, signing in per test
 * because the user decides what data loads and what the backend allows. Screens load
 * asynchronously, so tests wait on the field a screen fills (info or companyId) before reading
 * views. Saves go through the title-bar action; success shows as the screen finishing plus the
 * change in the employee or company table, while a refusal leaves the screen open and the table
 * unchanged.
 */
package com.mibelix.problem.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static stub.server.Db.s;

/** One's own profile, password and company, from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // No sign-in here; each test signs in as the user it needs.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void profileShowsTheEmployeeAndSavesNameAndEmail() throws Exception {
        SignedIn.as(backend, "4");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // info is set once the profile has loaded; reading the views earlier would see empty text.
        Backend.waitFor(() -> info.info != null);
        assertEquals("李员工", text(info, R.id.edt_name));
        // tv_account shows the mobile phone, which the save below must keep.
        assertEquals("13800000002", text(info, R.id.tv_account));
        assertEquals("示例公司", text(info, R.id.task_name));
        assertEquals("张经理", text(info, R.id.task_week));
        assertEquals("市场部", text(info, R.id.task_person));

        ((EditText) info.findViewById(R.id.edt_name)).setText("李小员");
        ((EditText) info.findViewById(R.id.edt_email)).setText("li@example.com");
        // textRight saves the edited name and email.
        info.findViewById(R.id.textRight).performClick();
        Backend.waitFor(info::isFinishing);

        JsonObject emp = backend.server.db.get("employee", "4");
        assertEquals("李小员", s(emp, "employee_name"));
        assertEquals("li@example.com", s(emp, "email"));
        // The phone is not part of the edit, so the stored one stays as it was.
        assertEquals("13800000002", s(emp, "mobilephone"));
    }

    @Test
    public void profileWithoutEmailIsNotSaved() throws Exception {
        SignedIn.as(backend, "4");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Backend.waitFor(() -> info.info != null);
        info.findViewById(R.id.textRight).performClick();
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void newPasswordIsStored() throws Exception {
        SignedIn.as(backend, "4");
        // Both fields match, so the new password is sent and the screen finishes.
        PasswordActivity password = password("87654321", "87654321");
        Backend.waitFor(password::isFinishing);
        assertEquals("87654321", s(backend.server.db.get("employee", "4"), "password"));
    }

    @Test
    public void mismatchedPasswordsAreNotSent() throws Exception {
        SignedIn.as(backend, "4");
        PasswordActivity password = password("87654321", "87654322");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());
        // The stored password is still the seeded one.
        assertEquals("12345678", s(backend.server.db.get("employee", "4"), "password"));
    }

    @Test
    public void companyShowsItsNameAndCertificationAndSavesANewName() throws Exception {
        SignedIn.as(backend, "3");
        // An auth row for company "1" makes the screen show its authname after the "认证：" prefix.
        JsonObject auth = new JsonObject();
        auth.addProperty("company_id", "1");
        auth.addProperty("authname", "张经理");
        backend.server.db.insert("auth", auth);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        // The company and its auth text load separately, so both are awaited.
        Backend.waitFor(() -> company.companyId != null && text(company, R.id.tv_company_auth).length() > 0);
        assertEquals("示例公司", text(company, R.id.edt_company_name));
        assertEquals("认证：张经理", text(company, R.id.tv_company_auth));

        ((EditText) company.findViewById(R.id.edt_company_name)).setText("新示例公司");
        // rightView is the save action on this screen.
        company.rightView.performClick();
        Backend.waitFor(company::isFinishing);
        assertEquals("新示例公司", s(backend.server.db.get("company", "1"), "company_name"));
        // hy_type is not on the form, and saving the name must leave it unchanged.
        assertEquals("互联网", s(backend.server.db.get("company", "1"), "hy_type"));
    }

    @Test
    public void emptyNameIsRefusedAndAFailedSaveKeepsTheScreen() throws Exception {
        // User "4" and no auth row, so the label must read as uncertified.
        SignedIn.as(backend, "4");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        Backend.waitFor(() -> company.companyId != null && "未认证".equals(text(company, R.id.tv_company_auth)));
        ((EditText) company.findViewById(R.id.edt_company_name)).setText("");
        company.rightView.performClick();
        // An empty name is refused locally, with no wait.
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());

        ((EditText) company.findViewById(R.id.edt_company_name)).setText("别的公司");
        company.rightView.performClick();
        // A non-empty name is sent, and the backend refuses it for user "4", which shows as the
        // awaited toast.
        Backend.waitFor(() -> "无权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("示例公司", s(backend.server.db.get("company", "1"), "company_name"));
        assertFalse(company.isFinishing());
    }

    /**
     * Opens the password screen, types the new password and its repeat, and submits with
     * loginButton; the caller checks the outcome.
     */
    private static PasswordActivity password(String pwd, String again) {
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.edt_pwd)).setText(pwd);
        ((EditText) password.findViewById(R.id.edt_repwd)).setText(again);
        password.findViewById(R.id.loginButton).performClick();
        return password;
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads any view's text as a String, for EditText and TextView alike.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
