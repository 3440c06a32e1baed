/*
 * Tests the approval flow of the older screens against a fresh backend, signed in as a manager
 * holding roles "0" and "3". The first test picks a problem and its map, submits the map, then
 * selects and approves it with a comment. The second checks that a map already in state "2" is
 * refused. Records from the db are live, so asserting on `map` after a click reads the state the
 * server wrote.
 */
package com.mibelix.problem.activity;

import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Approval: pick a map, submit it, and the leader approves it with a comment. */
@RunWith(RobolectricTestRunner.class)
public class LegacyApprovalTest {
    private Backend backend;
    private JsonObject manager;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        manager = Legacy.account(backend, null, "0", "3");
        Legacy.signIn(manager);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void submitMapThenLeaderApprovesIt() throws Exception {
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "0");
        NewApprovalPocessActivity pick = Robolectric.buildActivity(NewApprovalPocessActivity.class).setup().get();
        // The problem list loads asynchronously. Clicking its first row loads that problem's maps
        // into `flowlistview`, and clicking a map opens the submit screen.
        Backend.waitFor(() -> Legacy.shown(pick).equals(Arrays.asList("库存积压")));
        ((AdapterView<?>) pick.findViewById(R.id.runlistview)).performItemClick(null, 0, 0);
        Backend.waitFor(() -> Legacy.shown(pick).contains("盘点流程"));
        ((AdapterView<?>) pick.findViewById(R.id.flowlistview)).performItemClick(null, 0, 0);

        SubmitProcessActivity submit = Robolectric.buildActivity(SubmitProcessActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        submit.findViewById(R.id.submit).performClick();
        Backend.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // Submitting moves the map from state "0" to "1" and writes exactly one `pc_approval` row
        // for it.
        assertEquals("1", s(map, "state"));
        assertEquals(1, backend.server.db.where("pc_approval", "processmapid", s(map, "id")).size());

        SelectApprovalActivity select = Robolectric.buildActivity(SelectApprovalActivity.class,
                shadowOf(submit).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> Legacy.shown(select).equals(Arrays.asList("盘点流程")));
        // The map to approve is the first row of the first list in the selection screen.
        Legacy.lists(select.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        ApprovalProcessActivity approve = Robolectric.buildActivity(ApprovalProcessActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ((EditText) approve.findViewById(R.id.message)).setText("同意执行");
        approve.findViewById(R.id.okBtn).performClick();
        // Approval moves the map to state "2". The approval row records the comment as
        // `approveviews` and the signed-in manager as `leaderuserid`.
        Backend.waitFor(() -> "2".equals(s(map, "state")));
        JsonObject approval = backend.server.db.where("pc_approval", "processmapid", s(map, "id")).get(0);
        assertEquals("同意执行", s(approval, "approveviews"));
        assertEquals(s(manager, "id"), s(approval, "leaderuserid"));
    }

    @Test
    public void approvedMapCannotBeApprovedAgain() throws Exception {
        // The map starts in state "2" with its approval row already present, so selecting it only
        // toasts and starts no screen.
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "2");
        Legacy.add(backend, "pc_approval", "approvalid", "processmapid", s(map, "id"), "userid", s(manager, "id"));
        SelectApprovalActivity select = Robolectric.buildActivity(SelectApprovalActivity.class).setup().get();
        Backend.waitFor(() -> Legacy.shown(select).equals(Arrays.asList("盘点流程")));
        Legacy.lists(select.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        assertEquals("该流程已通过审批", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
