/*
 * Robolectric tests of the contacts screen, each starting a Backend and clearing the SignedIn
 * state. Records are changed before SignedIn.as and before the screen is built, so the screen's
 * first load sees them. Lists load from the backend some time after setup, so the tests wait on
 * adapter counts before asserting. The first test covers the department's people, the groups and
 * their search, and removing a person; the second covers the first-visit button; the third covers
 * a department without sub-departments.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts screen: the people of the first department, removing one, the groups and their search, the first visit. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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
    public void managerSeesOfficePeopleAndGroupsAndRemovesOne() throws Exception {
        // Moving employee "4" into department "2" puts a second person beside "3" in the list the
        // wait expects to hold two rows.
        backend.server.db.get("employee", "4").addProperty("depart_id", "2");
        // Both groups share this one array, so each has "3" as its only member, and each
        // huanxin_id equals its group name.
        JsonArray members = new JsonArray();
        members.add("3");
        for (String name : new String[]{"周会", "销售群"}) {
            JsonObject group = new JsonObject();
            group.add("members", members);
            group.addProperty("group_name", name);
            group.addProperty("huanxin_id", name);
            group.addProperty("create_time", "1700000000000");
            backend.server.db.insert("group", group);
        }
        SignedIn.as(backend, "3");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView people = (ListView) contacts.findViewById(R.id.list_view1);
        ListView groups = (ListView) contacts.findViewById(R.id.lv_qun);
        Backend.waitFor(() -> people.getAdapter().getCount() == 2 && groups.getAdapter().getCount() == 2);
        assertEquals("总经办", ((TextView) contacts.findViewById(R.id.company_select)).getText().toString());
        // a group found by the search opens its own chat
        ((TextView) contacts.findViewById(R.id.search_edit)).setText("销售");
        groups.performItemClick(null, 0, 0);
        assertEquals("销售群", shadowOf(contacts).getNextStartedActivity().getStringExtra("key_ChatActivity_id"));

        View row = SignedIn.row(people, 1);
        assertEquals("李员工", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.tv_delete).performClick();
        // The delete goes through the confirm dialog; both the row and employee record "4" must
        // go.
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> people.getAdapter().getCount() == 1);
        assertNull(backend.server.db.get("employee", "4"));
        contacts.findViewById(R.id.title_bar_back).performClick();
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void firstVisitOffersTheWayOnOnlyOnceSomeoneIsInvited() throws Exception {
        // With employee "4" removed, "3" is the only person, so the list settles at one row and
        // the way on stays hidden.
        backend.server.db.remove("employee", "4");
        SignedIn.as(backend, "3");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class)
                .putExtra("key_ContactsActivity_firsttime", true);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, first).setup();
        ContactsActivity contacts = controller.get();
        View next = contacts.findViewById(R.id.addLayout);
        ListView people = (ListView) contacts.findViewById(R.id.list_view1);
        Backend.waitFor(() -> people.getAdapter().getCount() == 1);
        assertEquals(View.GONE, next.getVisibility());

        JsonObject invited = new JsonObject();
        invited.addProperty("company_id", "1");
        invited.addProperty("depart_id", "5");
        backend.server.db.insert("employee", invited);
        // Pausing and resuming makes the screen load again and notice the newly inserted employee,
        // after which addLayout must become visible.
        controller.pause().resume();
        Backend.waitFor(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void departmentWithoutSubDepartmentsHasNoneToShow() throws Exception {
        // Signed in as "4" with position_title "10"; clicking tv_depart_3 is refused with a toast
        // at once, with no wait.
        backend.server.db.get("employee", "4").addProperty("position_title", "10");
        SignedIn.as(backend, "4");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView people = (ListView) contacts.findViewById(R.id.list_view1);
        Backend.waitFor(() -> people.getAdapter().getCount() == 1);
        contacts.findViewById(R.id.tv_depart_3).performClick();
        assertEquals("没有下属部门", ShadowToast.getTextOfLatestToast());
    }
}
