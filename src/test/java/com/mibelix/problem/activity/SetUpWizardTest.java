/*
 * Drives the screens a new account passes through after login, under Robolectric, with a Backend
 * started before and stopped after each test so every case works on a fresh server database. Each
 * flow test builds one activity, clicks through it, waits for the intent it starts, and feeds that
 * intent into the next activity, so the chain of intents is the path under test. Assertions check
 * both the extras handed along and the rows the server stored, such as the employee's
 * position_title and depart_id. The other tests press next without the required input and expect a
 * toast and no started activity.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.bean.DepartMent;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run wizard after registering: role, first department, own department, and the route on. */
@RunWith(RobolectricTestRunner.class)
public class SetUpWizardTest {
    /**
     * Per-test server handle; its db is read and edited directly, both to seed state and to check
     * what the screens stored.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginWithUnconfirmedRoleLeadsToRoleConfirmationThenAddDepartment() throws Exception {
        // An empty position is passed for the registrant, the state in which login routes to role
        // confirmation; the returned employee id is checked later against the extras and the
        // stored row.
        String eid = SignedIn.registrant(backend, "");
        Intent role = routeAfterLogin("13900000009", "abcd1234");
        assertEquals(ComfirmRoleActivity.class.getName(), role.getComponent().getClassName());

        // The routed intent goes to buildActivity so the confirmation screen sees the same extras
        // the login produced.
        ComfirmRoleActivity confirm = Robolectric.buildActivity(ComfirmRoleActivity.class, role).setup().get();
        // Choosing ll_manager before next is what makes position 0 be stored below;
        // roleMustBeChosen shows that next without a choice is refused.
        confirm.findViewById(R.id.ll_manager).performClick();
        confirm.findViewById(R.id.tv_next).performClick();
        // Next sends a request first, so the test waits; peekNextStartedActivity leaves the intent
        // recorded, so getNextStartedActivity below still returns it.
        Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AddDepartmentActivity.class.getName(), next.getComponent().getClassName());
        // The role step hands on mode 0; the manager flow below opens the same screen with mode 1.
        assertEquals("0", next.getStringExtra("key_adddepartmentactivity_mode"));
        assertEquals(eid, next.getStringExtra("key_adddepartmentactivity_userid"));
        assertEquals("0", SignedIn.field(backend, "employee", eid, "position_title"));
        // The choice is written both to the server row and to the locally saved LoginBean, so both
        // are checked.
        assertEquals("0", PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_USER", LoginBean.class).getPosition());
    }

    @Test
    public void roleMustBeChosen() {
        // Built with no intent and no sign-in, since the empty choice is caught on the click
        // itself.
        ComfirmRoleActivity confirm = Robolectric.buildActivity(ComfirmRoleActivity.class).setup().get();
        confirm.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void departmentManagerAddsAndJoinsHisDepartmentThenIsSentToInvitePeople() throws Exception {
        // Position 10 is passed here, unlike the empty one in the first test, and the test then
        // signs in as this registrant.
        String eid = SignedIn.registrant(backend, "10");
        SignedIn.as(backend, eid);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDepartmentActivity.class)
                .putExtra("key_adddepartmentactivity_comId", SignedIn.field(backend, "employee", eid, "company_id"))
                .putExtra("key_adddepartmentactivity_mode", "1")
                .putExtra("key_adddepartmentactivity_userid", eid);
        AddDepartmentActivity adding = Robolectric.buildActivity(AddDepartmentActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.edt_department)).setText("研发部");
        // out_department is clicked before next; the stored department row then has depart_type 2.
        adding.findViewById(R.id.out_department).performClick();
        adding.findViewById(R.id.tv_next).performClick();
        Backend.waitFor(() -> shadowOf(adding).peekNextStartedActivity() != null);

        // The new department is looked up by the name typed above; its id ties together the server
        // row, the offered list and the employee's depart_id.
        JsonObject depart = backend.server.db.where("depart", "depart_name", "研发部").get(0);
        assertEquals("2", depart.get("depart_type").getAsString());
        Intent set = shadowOf(adding).getNextStartedActivity();
        List<DepartMent> offered = (List<DepartMent>) set.getSerializableExtra("key_SetDepartMentActivity_data");
        // The added department is the first entry of the list handed to SetDepartMentActivity.
        assertEquals(depart.get("id").getAsString(), offered.get(0).getDid());

        SetDepartMentActivity setting = Robolectric.buildActivity(SetDepartMentActivity.class, set).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.lv_depart);
        // Clicks the row at position 1, using the view SignedIn.row returns and id 1; next then
        // stores that department on the employee.
        list.performItemClick(SignedIn.row(list, 1), 1, 1);
        setting.findViewById(R.id.tv_next).performClick();
        Backend.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(depart.get("id").getAsString(), SignedIn.field(backend, "employee", eid, "depart_id"));

        Intent right = shadowOf(setting).getNextStartedActivity();
        MyRightActivity rights = Robolectric.buildActivity(MyRightActivity.class, right).setup().get();
        rights.findViewById(R.id.tv_next).performClick();
        Backend.waitFor(() -> shadowOf(rights).peekNextStartedActivity() != null);

        // For this newly registered manager the rights screen leads to contacts with firsttime
        // set, whereas setUpCompanyGoesToMainAfterRights shows employee 3 being sent to main.
        Intent contacts = shadowOf(rights).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertTrue(contacts.getBooleanExtra("key_ContactsActivity_firsttime", false));
    }

    @Test
    public void nextWithoutAChosenDepartmentStaysOnTheScreen() {
        // An empty offered list means no row can be chosen, so next must start nothing.
        Intent set = new Intent(RuntimeEnvironment.getApplication(), SetDepartMentActivity.class)
                .putExtra("key_SetDepartMentActivity_data", new ArrayList<DepartMent>())
                .putExtra("key_SetDepartMentActivity_userid", "4");
        SetDepartMentActivity setting = Robolectric.buildActivity(SetDepartMentActivity.class, set).setup().get();
        setting.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void departmentNameMustBeEntered() {
        // Only the mode is given; the empty name is rejected before comId or userid would be
        // needed.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDepartmentActivity.class)
                .putExtra("key_adddepartmentactivity_mode", "0");
        AddDepartmentActivity adding = Robolectric.buildActivity(AddDepartmentActivity.class, add).setup().get();
        adding.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void departmentManagerStillInTheOfficeIsSentToSetHisDepartment() throws Exception {
        // Employee 4 is edited in place to position 10 with a department, the state in which login
        // routes to choosing a department instead of the main screen.
        backend.server.db.get("employee", "4").addProperty("position_title", "10");
        backend.server.db.get("employee", "4").addProperty("depart_id", "2");
        Intent set = routeAfterLogin("13800000002", "12345678");

        assertEquals(SetDepartMentActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("4", set.getStringExtra("key_SetDepartMentActivity_userid"));
        List<DepartMent> offered = (List<DepartMent>) set.getSerializableExtra("key_SetDepartMentActivity_data");
        // The offered list carries 2 departments from the seeded data.
        assertEquals(2, offered.size());
    }

    @Test
    public void setUpCompanyGoesToMainAfterRights() throws Exception {
        SignedIn.as(backend, "3");
        // Built with no intent, so the route after rights here comes from the signed-in employee
        // 3.
        MyRightActivity rights = Robolectric.buildActivity(MyRightActivity.class).setup().get();
        rights.findViewById(R.id.tv_next).performClick();
        Backend.waitFor(() -> shadowOf(rights).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in on the login screen and returns the screen the registration status routes to. */
    private static Intent routeAfterLogin(String phone, String password) throws InterruptedException {
        // Sets the same first-launch state that passing the guide leaves, before the login screen
        // is opened.
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // Login goes to the backend, so the route is waited for instead of read right after the
        // click.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
