/*
 * Covers creating a process against a fresh backend holding one top-level category, with user "3"
 * signed in. The category field opens a popup window whose tree lists the categories; tapping one
 * fills the field, and confirming with a name stores the process and finishes the screen. An empty
 * name is refused before anything is sent.
 */
package com.mibelix.problem.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a process: a name and a category picked from the tree. */
@RunWith(RobolectricTestRunner.class)
public class ProceduceCreateActivityTest {
    private Backend backend;
    /**
     * Id of the top-level category made in setUp, which the stored process must reference.
     */
    private String office;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Parent "0" makes it top-level; it is created before sign-in and before any screen opens,
        // so the tree can load it.
        office = ProcessFixture.category(backend, "行政", "0");
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void createsTheProcessInThePickedCategory() throws Exception {
        ProceduceCreateActivity create = Robolectric.buildActivity(ProceduceCreateActivity.class).setup().get();
        create.findViewById(R.id.pro_type).performClick();
        // The popup appears only after the tree has loaded, so it is awaited before its list is
        // read.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView tree = ProcessFixture.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ProcessFixture.tapRow(tree, "行政");
        assertEquals("行政", ((TextView) create.findViewById(R.id.pro_type)).getText().toString());

        ((EditText) create.findViewById(R.id.pro_name)).setText("报销流程");
        create.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(create::isFinishing);

        // The stored process is found by name and must carry the picked category's id and
        // depart_id "2".
        JsonObject stored = backend.server.db.where("process", "processmap_name", "报销流程").get(0);
        assertEquals(office, Db.s(stored, "category_id"));
        assertEquals("2", Db.s(stored, "depart_id"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameShowsCodeMessage() {
        ProceduceCreateActivity create = Robolectric.buildActivity(ProceduceCreateActivity.class).setup().get();
        create.findViewById(R.id.conformBt).performClick();
        // The toast is read at once with no wait, so the refusal has to happen before any request.
        assertEquals("输入流程名称", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // No process row for company "1" may exist after the refused create.
        assertTrue(backend.server.db.all("process").stream().noneMatch(p -> "1".equals(Db.s(p, "company_id"))));
    }
}
