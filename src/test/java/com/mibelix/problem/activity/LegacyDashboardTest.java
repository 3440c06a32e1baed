/*
 * Checks that the dashboard screens list the problem, process map and task built in setup, and
 * that the "more" grid opens each feature screen. Setup links one problem, one map and one task by
 * ids. Each dashboard is then driven by clicking the first row of a list, which loads the next
 * level into another list. The role test creates one account per dashboard under the manager. It
 * re-signs in before building each dashboard, since the screens read the user from `GlobalModel`.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** The role dashboards: their pages list the problems, process maps and tasks the server holds. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDashboardTest {
    private Backend backend;
    private JsonObject manager;
    /**
     * Kept as a field so the role test can attach approvals and memberships to it.
     */
    private JsonObject map;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        manager = Legacy.account(backend, null, "0", "3");
        JsonObject problem = Legacy.add(backend, "pc_problem", "problemid", "userid", s(manager, "id"),
                "problemname", "库存积压", "state", "0", "createtime", "2026-12-01 09:00");
        map = Legacy.add(backend, "pc_processmap", "processmapid", "userid", s(manager, "id"),
                "problemid", s(problem, "id"), "processmapname", "盘点流程", "state", "0", "level", "1",
                "fuprocessmapid", "0", "remark1", "", "remark2", "", "remark3", "", "groupid", "",
                "createtime", "2026-12-01 10:00");
        Legacy.add(backend, "pc_task", "taskid", "processmapid", s(map, "id"), "taskname", "清点仓库",
                "state", "0", "groupid", "", "createtime", "2026-12-01 11:00");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void fullDashboardListsProblemsMapsAndTasksOnEachPage() throws Exception {
        Legacy.signIn(manager);
        Main_Table table = Robolectric.buildActivity(Main_Table.class).setup().get();
        // The first page shows only the problem. Clicking it adds its maps in a second list, and
        // clicking that map adds its task.
        Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("库存积压")));

        click(table, 0);
        Backend.waitFor(() -> Legacy.shown(table).contains("盘点流程"));
        click(table, 1);
        Backend.waitFor(() -> Legacy.shown(table).contains("清点仓库"));

        // `img_define` returns to the problem list, where choosing the problem shows only its map.
        // `img_ececute` shows the problems again.
        table.findViewById(R.id.img_define).performClick();
        Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("库存积压")));
        click(table, 0);
        Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("盘点流程")));
        table.findViewById(R.id.img_ececute).performClick();
        Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("库存积压")));
    }

    @Test
    public void eachRoleDashboardListsWhatItsUserTakesPartIn() throws Exception {
        // An approval row for the map so that dashboards showing approved work have it to list.
        Legacy.add(backend, "pc_approval", "approvalid", "processmapid", s(map, "id"), "userid", s(manager, "id"));
        // Role codes are paired by index with the dashboard class of the same position; the last
        // account holds two roles.
        String[][] roles = {{"1"}, {"2"}, {"0"}, {"3"}, {"3", "2"}};
        List<Class<? extends Activity>> dashboards = Arrays.asList(Main_Table_Executor.class, Main_Table_Official.class, Main_Table_Manager.class,
                Main_Table_Leader.class, Main_Table_LeadOfficial.class);
        for (int i = 0; i < roles.length; i++) {
            // Each account is created under the manager as its `adminid`.
            JsonObject user = Legacy.account(backend, s(manager, "id"), roles[i]);
            // Accounts whose first role is "1" or "2" also join the map through `pc_userprocess`,
            // with that code as `role_type`.
            if (roles[i][0].equals("1") || roles[i][0].equals("2")) {
                Legacy.add(backend, "pc_userprocess", "upid", "userid", s(user, "id"),
                        "processmapid", s(map, "id"), "role_type", roles[i][0]);
            }
            Legacy.signIn(user);
            Activity table = Robolectric.buildActivity(dashboards.get(i)).setup().get();
            Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("库存积压")));
            click(table, 0);
            Backend.waitFor(() -> Legacy.shown(table).contains("盘点流程"));
            // Only dashboards whose first role is "3" are checked for the define page.
            if (roles[i][0].equals("3")) {
                table.findViewById(R.id.img_define).performClick();
                Backend.waitFor(() -> Legacy.shown(table).equals(Arrays.asList("盘点流程")));
            }
        }
    }

    @Test
    public void morePageOpensTheScreenOfEachItem() throws Exception {
        Legacy.signIn(manager);
        Main_Table table = Robolectric.buildActivity(Main_Table.class).setup().get();
        table.findViewById(R.id.img_more).performClick();
        AdapterView<?> grid = (AdapterView<?>) table.findViewById(R.id.gridview);
        List<Class<?>> targets = Arrays.asList(NewInviteMemberActivity.class, NewApprovalPocessActivity.class,
                InfoActivity.class, CartActivity.class, MemberActivity.class, FeedbackActivity.class);
        // The grid must hold exactly six entries in the order of `targets`.
        assertEquals(targets.size(), grid.getAdapter().getCount());
        for (int i = 0; i < targets.size(); i++) {
            grid.performItemClick(null, i, i);
            // Each `getNextStartedActivity` consumes one intent, so every click is checked against
            // its own target.
            assertEquals(targets.get(i).getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Clicks the first row of the list at the given tree-order index. The assertion makes an empty
     * list fail clearly instead of clicking nothing.
     */
    private static void click(Activity activity, int list) {
        List<AdapterView<?>> lists = Legacy.lists(activity.getWindow().getDecorView());
        AdapterView<?> view = lists.get(list);
        assertTrue(view.getAdapter().getCount() > 0);
        view.performItemClick(null, 0, 0);
    }
}
