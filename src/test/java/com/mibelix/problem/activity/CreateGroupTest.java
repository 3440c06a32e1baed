/*
 * Robolectric tests of creating a chat group, reached from the contacts screen while signed in as
 * employee "3". The successful test opens the person picker from the create screen, switches the
 * picker's department through a popup tree, selects a person and hands the picker's result back to
 * the create screen. It then saves the group and checks the stored record; the other test checks
 * that a group with no chosen people is refused.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.bean.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a chat group from contacts with people chosen across departments. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {
    private Backend backend;
    private CreateQunActivity create;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.reset();
        SignedIn.as(backend, "3");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.findViewById(R.id.creatBt).performClick();
        create = Robolectric.buildActivity(CreateQunActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void groupIsCreatedWithPersonChosenFromAnotherDepartment() throws Exception {
        create.findViewById(R.id.tv_add).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        // The picker is built from the intent the create screen started, passed through
        // SignedIn.delivered, and first lists one person.
        CanYuPersonActivity picker = Robolectric.buildActivity(CanYuPersonActivity.class, SignedIn.delivered(pick)).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.list_view1);
        Backend.waitFor(() -> people.getAdapter().getCount() == 1);

        picker.findViewById(R.id.company_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's rl_content holds the department tree as its first child, a ListView of Node
        // items.
        ListView tree = (ListView) ((ViewGroup) popup.getContentView().findViewById(R.id.rl_content)).getChildAt(0);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if ("市场部".equals(((Node) tree.getAdapter().getItem(i)).getTitle())) {
                // Every row titled "市场部" is clicked, with no break, and the picker's list then
                // reloads with that department's people.
                tree.performItemClick(SignedIn.row(tree, i), i, i);
            }
        }
        Backend.waitFor(() -> people.getAdapter().getCount() == 1 && "李员工".equals(
                ((android.widget.TextView) SignedIn.row(people, 0).findViewById(R.id.name)).getText().toString()));
        SignedIn.row(people, 0).findViewById(R.id.rl_image).performClick();
        picker.findViewById(R.id.confirm).performClick();
        // The picker's result intent is fed back to the create screen under the original request
        // intent, as if the picker had returned.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, SignedIn.delivered(shadowOf(picker).getResultIntent()));

        ((EditText) create.findViewById(R.id.edt_name)).setText("市场周会");
        create.findViewById(R.id.textRight).performClick();
        Backend.waitFor(create::isFinishing);

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject group = backend.server.db.where("group", "group_name", "市场周会").get(0);
        // The creator "3" is stored in the members alongside the chosen "4", and the group's
        // huanxin_id is "4".
        assertEquals("[\"3\",\"4\"]", group.get("members").toString());
        assertEquals("4", group.get("huanxin_id").getAsString());
    }

    @Test
    public void groupNeedsChosenPeople() {
        ((EditText) create.findViewById(R.id.edt_name)).setText("市场周会");
        create.findViewById(R.id.textRight).performClick();
        // Checked at once: without chosen people the group is refused on the screen and no group
        // record is stored.
        assertEquals("请输选择人员", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.db.all("group").isEmpty());
    }
}
