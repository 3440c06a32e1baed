/*
 * Robolectric tests for the processes tab inside the main activity. setUp builds a two-level
 * category tree and stores one process without a chart and one with a chart. Each test then signs
 * in either as user "3", who is treated as a manager, or as user "4", who is treated as an
 * employee, and opens the tab. The tests wait for the list's adapter count, then check rows, the
 * category picker popup and the screens started from row buttons. The fields hold the server ids
 * returned by ProcessFixture, so assertions can look up the stored process records.
 */
package com.mibelix.problem.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.ProcessFixture;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.activity.ProEditActivty;
import com.mibelix.problem.activity.UrlWebClientActivity;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The processes tab: the company's processes, narrowed by a category picked from the tree. */
@RunWith(RobolectricTestRunner.class)
public class ProcedureFragmentTest {
    private Backend backend;
    private String office;
    private String plain;
    private String charted;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The first category has parent "0" and so is a top-level node; the second passes the
        // first one's id as its parent, which nests it underneath.
        office = ProcessFixture.category(backend, "行政", "0");
        String buying = ProcessFixture.category(backend, "采购", office);
        // The last argument is the chart: the plain process has an empty one, the charted one has
        // "<chart/>". That difference decides what an employee sees and which label the row button
        // carries.
        plain = ProcessFixture.process(backend, "报销流程", office, "2", "");
        charted = ProcessFixture.process(backend, "入职流程", buying, "5", "<chart/>");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void managerListsEveryProcessThenThoseOfThePickedCategory() throws Exception {
        SignedIn.as(backend, "3");
        MainActivity main = Backend.openTab("流程");
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // A manager with no category picked sees both processes, whichever category they are in.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_pro).getVisibility());
        // rowOf looks the row up by name, because the tests do not rely on the order of the list.
        View row = list.getAdapter().getView(ProcessFixture.rowOf(list, "报销流程"), null, list);
        // A process with no chart offers to create one from its row button.
        assertEquals("创建流程图", ((TextView) row.findViewById(R.id.button)).getText().toString());

        main.findViewById(R.id.pro_select).performClick();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The tree is the list inside the popup window that the picker opened.
        ListView tree = ProcessFixture.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ProcessFixture.tapRow(tree, "采购");
        // Picking the nested category leaves only the process stored under it, and the picker's
        // label takes the category's name.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals("入职流程", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("采购", ((TextView) main.findViewById(R.id.pro_select)).getText().toString());
    }

    @Test
    public void pickedCategoryStaysAppliedWhenTheScreenComesBack() throws Exception {
        SignedIn.as(backend, "3");
        MainActivity main = Backend.openTab("流程");
        ListView list = (ListView) main.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        main.findViewById(R.id.pro_select).performClick();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ProcessFixture.tapRow(ProcessFixture.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), "采购");
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        // The new process is filed under the category found by name in the server store, so it
        // matches the filter already applied.
        ProcessFixture.process(backend, "采购审批", Db.s(backend.server.db.where("category", "name", "采购").get(0), "id"), "5", "");
        // onResume reloads the list; the count of 2 shows the picked category still filters the
        // reload.
        main.getSupportFragmentManager().findFragmentById(R.id.main_content).onResume();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        ProcessFixture.rowOf(list, "采购审批");
        assertEquals("采购", ((TextView) main.findViewById(R.id.pro_select)).getText().toString());
    }

    @Test
    public void managerRenamesAProcessFromItsRowAndOpensACharted() throws Exception {
        SignedIn.as(backend, "3");
        MainActivity main = Backend.openTab("流程");
        ListView list = (ListView) main.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);

        // The row's image button starts the edit screen with this process, and that screen is
        // replayed from the captured intent.
        list.getAdapter().getView(ProcessFixture.rowOf(list, "报销流程"), null, list).findViewById(R.id.image_view).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        ProEditActivty editor = Robolectric.buildActivity(ProEditActivty.class, edit).setup().get();
        assertEquals("行政", ((TextView) editor.findViewById(R.id.pro_type)).getText().toString());
        ((EditText) editor.findViewById(R.id.edt_content)).setText("差旅报销流程");
        editor.findViewById(R.id.registBt).performClick();
        // Saving finishes the editor once the server accepts the new name, so the stored name can
        // be checked after this wait.
        Backend.waitFor(editor::isFinishing);
        assertEquals("差旅报销流程", Db.s(backend.server.db.get("process", plain), "processmap_name"));

        // The charted process's row button opens the chart in a web screen instead.
        list.getAdapter().getView(ProcessFixture.rowOf(list, "入职流程"), null, list).findViewById(R.id.button).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlWebClientActivity.class.getName(), chart.getComponent().getClassName());
        // The URL ends with the flow page, carrying the signed-in uuid and the process id as query
        // parameters.
        assertTrue(chart.getStringExtra("url").endsWith("/www/flow.html?uuid=" + PreferenceUtils.getUuid(main) + "&processmap_id=" + charted));
    }

    @Test
    public void employeeSeesOnlyProcessesWithAChartAndNoAddButtons() throws Exception {
        SignedIn.as(backend, "4");
        MainActivity main = Backend.openTab("流程");
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // Only the process with a chart is listed for this user, so the count is 1 even though two
        // processes are stored.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals("入职流程", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.add_pro).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pro_add).getVisibility());
    }
}
