/*
 * Tests the category tree screen against a fresh backend holding one top-level category, with user
 * "3" signed in. Every test starts with the screen open and its tree loaded. Top-level adds use
 * add_pro; everything else goes through a row: selecting it shows its action bar, whose add, edit
 * and delete buttons open a dialog that confirm fills and submits. Results are checked both on the
 * tree and in the backend's category table.
 */
package com.mibelix.problem.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.ProcessFixture;
import com.mibelix.problem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category tree: add a top-level category and a sub-category, rename and delete one. */
@RunWith(RobolectricTestRunner.class)
public class ProceduceTpyeCreateActivityTest {
    private Backend backend;
    private String office;
    /**
     * Opened in setUp after the wait for its tree, so tests can read rows right away.
     */
    private ProceduceTpyeCreateActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        office = ProcessFixture.category(backend, "行政", "0");
        SignedIn.as(backend, "3");
        screen = Robolectric.buildActivity(ProceduceTpyeCreateActivity.class).setup().get();
        // The tree is built asynchronously, so setUp waits until a ListView exists under
        // rl_department.
        Backend.waitFor(() -> tree() != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void addsRenamesAndDeletesCategories() throws Exception {
        screen.findViewById(R.id.add_pro).performClick();
        // add_pro makes a top-level category, which must be stored with parent "0".
        confirm("人事");
        Backend.waitFor(() -> shows("人事"));
        String staff = Db.s(backend.server.db.where("category", "name", "人事").get(0), "id");
        assertEquals("0", Db.s(backend.server.db.get("category", staff), "parent_id"));

        // A row's add button makes a sub-category, so its parent must be the category from setUp.
        rowButton("行政", R.id.add);
        confirm("采购");
        Backend.waitFor(() -> shows("采购"));
        assertEquals(office, Db.s(backend.server.db.where("category", "name", "采购").get(0), "parent_id"));

        // Renaming keeps the id, so the record is looked up by the same id as before.
        rowButton("人事", R.id.edit);
        confirm("人力资源");
        Backend.waitFor(() -> shows("人力资源"));
        assertEquals("人力资源", Db.s(backend.server.db.get("category", staff), "name"));

        // Delete asks for confirmation; after confirming, the row leaves the tree and the record
        // leaves the table.
        rowButton("人力资源", R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> !shows("人力资源"));
        assertNull(backend.server.db.get("category", staff));
    }

    @Test
    public void emptyNameAndDeletingACategoryWithSubCategoriesShowMessages() throws Exception {
        screen.findViewById(R.id.add_pro).performClick();
        // An empty name is refused at once with the toast and the dialog left open, so it is
        // dismissed by hand before the next step.
        confirm("");
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // The sub-category is written straight into the backend after the tree loaded; deleting
        // its parent must then be refused with a toast and the parent kept.
        ProcessFixture.category(backend, "采购", office);
        rowButton("行政", R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> "该分类下还有子分类".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(backend.server.db.get("category", office));

        // conformBt moves on to ProceduceTpyeCreateActivity2.
        screen.findViewById(R.id.conformBt).performClick();
        assertEquals(ProceduceTpyeCreateActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private ListView tree() {
        return ProcessFixture.listIn(screen.findViewById(R.id.rl_department));
    }

    private boolean shows(String title) {
        try {
            // rowOf fails with an AssertionError when no row has the title; turning that into
            // false lets shows serve as a wait condition.
            ProcessFixture.rowOf(tree(), title);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Selects the row, which opens its action bar, then taps one of its buttons. */
    private void rowButton(String title, int button) {
        ListView tree = tree();
        int row = ProcessFixture.rowOf(tree, title);
        // The tap goes to rl_uper on a freshly built row view.
        tree.getAdapter().getView(row, null, tree).findViewById(R.id.rl_uper).performClick();
        // The view is built again after the tap, so it is bound with the row now selected and its
        // rl_down bar should show.
        View selected = tree.getAdapter().getView(row, null, tree);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.rl_down).getVisibility());
        selected.findViewById(button).performClick();
    }

    private static void confirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_update)).setText(name);
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
    }
}
