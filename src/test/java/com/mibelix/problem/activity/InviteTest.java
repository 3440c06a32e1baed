/*
 * Drives the contacts screen's invite shortcuts with Robolectric against a backend started fresh
 * for each test, then checks the employee records that end up in `backend.server.db`. Each test
 * follows the app's own navigation: it builds the next screen from the intent the previous one
 * started. The invite form (`ContactInfoActivity`) leads to the placement tree
 * (`ComfirmOwnScaleActivity`), the rights screen (`RightActivity`) or the department picker
 * (`YaoQingDepartmentActivity`). Setup signs in as employee "3" and blocks until
 * `AppConstants.nodeList` holds two nodes, because the tree screens and the picker intent read
 * that shared list.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting people from the contacts shortcuts and placing them: department, position, related departments. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * Records from `server.db` are read again after later clicks, and the assertions only pass
     * when the server updates those same objects in place.
     */
    private Backend backend;
    private ContactsActivity contacts;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Sign-in state is reset before signing in, so each test starts from account "3"
        // regardless of what ran before.
        SignedIn.reset();
        SignedIn.as(backend, "3");
        contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The contacts screen fills the department list asynchronously, so `treeRow` and the
        // picker test would see an empty or partial tree without this wait.
        Backend.waitFor(() -> AppConstants.nodeList.size() == 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void invitedPersonIsPlacedInChosenDepartmentAsEmployee() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_manager_3, "赵新人", "13700000001");
        // The invite request is asynchronous, and navigation is the sign that it finished. Only
        // after this does `where(...).get(0)` find the new record instead of throwing on an empty
        // list.
        Backend.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        JsonObject invited = backend.server.db.where("employee", "mobilephone", "13700000001").get(0);
        assertEquals("赵新人", invited.get("employee_name").getAsString());

        // `getNextStartedActivity` consumes the intent that `peekNextStartedActivity` only looked
        // at inside the wait.
        ComfirmOwnScaleActivity place = Robolectric.buildActivity(ComfirmOwnScaleActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        treeRow(place, R.id.rl_scale, "市场部").findViewById(R.id.cb).performClick();
        place.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(place::isFinishing);

        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // Ticking the department row makes it the invitee's own `depart_id` "5", the same id the
        // picker test expects for that department.
        assertEquals("5", invited.get("depart_id").getAsString());
        assertEquals("12", invited.get("position_title").getAsString());
    }

    @Test
    public void departmentTickedAndUntickedAgainIsNotChosen() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_manager_3, "赵新人", "13700000001");
        Backend.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        ComfirmOwnScaleActivity place = Robolectric.buildActivity(ComfirmOwnScaleActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        View box = treeRow(place, R.id.rl_scale, "市场部").findViewById(R.id.cb);
        box.performClick();
        // A second click unticks the box, so confirming with nothing chosen gives the same refusal
        // toast as the hand-built screen in the phone test.
        box.performClick();
        place.findViewById(R.id.tv_confirm).performClick();
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deputyManagerIsRelatedToChosenDepartments() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_manager_1, "钱副总", "13700000002");
        JsonObject invited = waitForEmployee("13700000002");
        // This shortcut does not navigate by itself. The test waits for the server record's
        // `position_title` to become "1", then presses `contBt` to move on.
        Backend.waitFor(() -> "1".equals(invited.get("position_title").getAsString()));
        info.findViewById(R.id.contBt).performClick();

        ComfirmOwnScaleActivity place = Robolectric.buildActivity(ComfirmOwnScaleActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        treeRow(place, R.id.rl_scale, "市场部").findViewById(R.id.cb).performClick();
        place.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(place::isFinishing);

        // Unlike the first test, the chosen department does not replace `depart_id`, which stays
        // "2". It is stored as the only id in the `relate_depart` array.
        assertEquals("2", invited.get("depart_id").getAsString());
        assertEquals("[\"5\"]", invited.get("relate_depart").toString());
    }

    @Test
    public void invitedDepartmentHeadIsOfferedOnlyTheSubDepartments() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_manager_2, "周主管", "13700000004");
        // A change of the title text is the signal that the invite was accepted before continuing.
        Backend.waitFor(() -> info.titleText.getText().toString().equals("被邀请人操作权限"));
        info.findViewById(R.id.contBt).performClick();

        ComfirmOwnScaleActivity place = Robolectric.buildActivity(ComfirmOwnScaleActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ListView tree = (ListView) ((ViewGroup) place.findViewById(R.id.rl_scale)).getChildAt(0);
        // The adapter offers one row only, and `treeRow` below then throws unless that row is the
        // expected department.
        assertEquals(1, tree.getAdapter().getCount());
        treeRow(place, R.id.rl_scale, "市场部");
    }

    @Test
    public void badPhoneAndUnchosenDepartmentAreRefused() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_manager_3, "赵新人", "1370000");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // The short phone number is refused with a toast before any record is written, so only the
        // two employees present at setup remain.
        assertEquals(2, backend.server.db.all("employee").size());

        // The placement screen is built by hand with employee "4" and type "3", so its
        // empty-choice refusal is tested without a successful invite.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirmOwnScaleActivity.class)
                .putExtra("key_ComfirmOwnScaleActivity_eid", "4").putExtra("key_ComfirmOwnScaleActivity_type", "3");
        ComfirmOwnScaleActivity place = Robolectric.buildActivity(ComfirmOwnScaleActivity.class, intent).setup().get();
        place.findViewById(R.id.tv_confirm).performClick();
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void invitedManagerGoesOnToRights() throws Exception {
        ContactInfoActivity info = invite(R.id.tv_depart_1, "孙经理", "13700000003");
        Backend.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        // This shortcut's invitee gets `position_title` "0" and goes to `RightActivity` rather
        // than the department tree.
        assertEquals("0", waitForEmployee("13700000003").get("position_title").getAsString());

        RightActivity rights = Robolectric.buildActivity(RightActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        rights.findViewById(R.id.textRight).performClick();
        assertEquals("您已成功邀请！", ShadowToast.getTextOfLatestToast());
        // Pressing `textRight` both shows the success toast and finishes the rights screen.
        assertTrue(rights.isFinishing());
    }

    @Test
    public void departmentPickerSetsOwnDepartmentAsItsManager() throws Exception {
        // The picker receives a copy of the loaded department nodes as its data extra, together
        // with employee "4" and type "6".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YaoQingDepartmentActivity.class)
                .putExtra("key_YaoQingDepartmentActivity_data", new ArrayList<>(AppConstants.nodeList))
                .putExtra("key_YaoQingDepartmentActivity_eid", "4")
                .putExtra("key_YaoQingDepartmentActivity_type", "6");
        YaoQingDepartmentActivity picker = Robolectric.buildActivity(YaoQingDepartmentActivity.class, intent).setup().get();
        picker.findViewById(R.id.conformBt).performClick();
        // Confirming before any department is checked only toasts and starts nothing.
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());

        // The record is changed directly in the db so that the move to "5" asserted below is
        // visible.
        backend.server.db.get("employee", "4").addProperty("depart_id", "2");
        // Rows in this screen are checked through `rl_check`, not the `cb` box the placement
        // screen uses.
        treeRow(picker, R.id.rl_department, "市场部").findViewById(R.id.rl_check).performClick();
        picker.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);

        assertEquals(RightActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", SignedIn.field(backend, "employee", "4", "depart_id"));
        // After picking the department, employee "4" has `depart_id` "5" and `position_title`
        // "10", and the picker has opened `RightActivity`.
        assertEquals("10", SignedIn.field(backend, "employee", "4", "position_title"));
    }

    /** Opens the invite screen from the contacts shortcut and sends the name and phone. */
    private ContactInfoActivity invite(int shortcut, String name, String phone) {
        // The shortcut id decides which invite flow the form opens; the tests use
        // `tv_manager_1`..`tv_manager_3` and `tv_depart_1`.
        contacts.findViewById(shortcut).performClick();
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.edt_name)).setText(name);
        ((EditText) info.findViewById(R.id.edt_phone)).setText(phone);
        // The helper returns right after sending without waiting, so each caller waits for the
        // condition its own flow produces.
        info.findViewById(R.id.registBt).performClick();
        return info;
    }

    /**
     * Polls until a record with that phone exists and returns the first one, for flows that do not
     * navigate when the record is written.
     */
    private JsonObject waitForEmployee(String phone) throws InterruptedException {
        Backend.waitFor(() -> !backend.server.db.where("employee", "mobilephone", phone).isEmpty());
        return backend.server.db.where("employee", "mobilephone", phone).get(0);
    }

    /** The row of the department tree placed in the holder that shows the department. */
    private static View treeRow(android.app.Activity screen, int holder, String name) {
        // The holder's first child is assumed to be the tree's `ListView`. Rows are built one by
        // one through `SignedIn.row` and matched on the `itemvalue` text.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(holder)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = SignedIn.row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.itemvalue)).getText().toString())) {
                return row;
            }
        }
        // When no row matches, the lookup itself fails the test, which is why it also serves as an
        // assertion that a department is offered.
        throw new AssertionError("no row " + name);
    }
}
