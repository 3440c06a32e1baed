/*
 * Robolectric tests of the department tree, opened from the contacts screen by a manager signed in
 * as employee "3". setUp waits until the tree shows "市场部", so each test starts with the tree
 * loaded. Adding and renaming go through a name dialog filled by confirm, and deleting through a
 * confirm dialog. row reads the tree's current rows, which lets waitFor poll for a department
 * appearing or disappearing, and each change is checked in the backend's "depart" table as well.
 */
package com.mibelix.problem.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's department tree (opened from contacts): adding, renaming and deleting departments. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTreeTest {
    private Backend backend;
    private CompanyPersonCreateActivity tree;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.reset();
        SignedIn.as(backend, "3");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.findViewById(R.id.person).performClick();
        // The tree screen is built from the intent the contacts click started, so it gets whatever
        // extras contacts put there.
        tree = Robolectric.buildActivity(CompanyPersonCreateActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> row("市场部") != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void managerAddsRenamesAndDeletesDepartments() throws Exception {
        tree.findViewById(R.id.add_pro).performClick();
        confirm("财务部");
        Backend.waitFor(() -> row("财务部") != null);
        // A department added from the top of the tree is stored with parent_depart "0".
        assertEquals("0", backend.server.db.where("depart", "depart_name", "财务部").get(0).get("parent_depart").getAsString());

        row("市场部").findViewById(R.id.edit).performClick();
        confirm("销售部");
        Backend.waitFor(() -> row("销售部") != null);
        // Renaming "市场部" has to update record "5" in the depart table.
        assertEquals("销售部", SignedIn.field(backend, "depart", "5", "depart_name"));

        row("财务部").findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> row("财务部") == null);
        assertTrue(backend.server.db.where("depart", "depart_name", "财务部").isEmpty());
    }

    @Test
    public void departmentWithPeopleIsKeptAndUnnamedOneRefused() throws Exception {
        // "市场部" still has people, so the delete is refused with a toast and record "5" stays.
        row("市场部").findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> "该部门还有人员".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(backend.server.db.get("depart", "5"));

        tree.findViewById(R.id.add_pro).performClick();
        confirm("");
        // The toast is read without waiting, so the empty name is refused on the screen before
        // anything reaches the backend.
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
    }

    /** Types the name into the dialog now showing and confirms it. */
    private static void confirm(String name) {
        // Takes the latest dialog, so it must be called right after the click that opens the
        // dialog; adding and renaming both show a dialog with edt_update.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_update)).setText(name);
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
    }

    /** The tree's row showing the department, or null. */
    private View row(String name) {
        // Returns null while rl_department has no child yet, which is how waitFor tells the tree
        // is not loaded; once loaded its first child is the ListView.
        ViewGroup holder = (ViewGroup) tree.findViewById(R.id.rl_department);
        if (holder.getChildCount() == 0) {
            return null;
        }
        ListView list = (ListView) holder.getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = SignedIn.row(list, i);
            // Matches the itemvalue text exactly and returns the first such row.
            if (name.equals(((TextView) row.findViewById(R.id.itemvalue)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
