/*
 * Drives the problem and task screens under Robolectric against a fresh Backend, then checks both
 * what the lists show and the rows in the stub server's database. Each test signs in one account
 * in setUp and builds screens with the Intent extras they read ("type", "process", "task",
 * "problemid"). It waits with Backend.waitFor wherever a screen talks to the server. Screens are
 * chained by taking the Intent one screen started and passing it to the next buildActivity call,
 * and answerAddDialog is the shared step for any add button that opens a text dialog.
 */
package com.mibelix.problem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.mibelix.model.Process;
import com.mibelix.model.Task;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Problems and tasks: add and delete problems, add tasks to a process map, open a task's group, change a state. */
@RunWith(RobolectricTestRunner.class)
public class LegacyProblemTaskTest {
    private Backend backend;
    private JsonObject owner;

    /**
     * A new backend and signed-in account for each test keep one test's rows out of the next, and
     * tearDown stops that backend again.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        owner = Legacy.account(backend, null, "0", "2");
        Legacy.signIn(owner);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * An empty name must be refused with a toast before any row is made, so the list only ever
     * holds the second entry. Deleting through the row's own button then empties both the list and
     * the pc_problem table. The stored userid is checked against the signed-in owner's id.
     */
    @Test
    public void addProblemThenDeleteIt() throws Exception {
        CardingActivity carding = Robolectric.buildActivity(CardingActivity.class, new Intent().putExtra("type", 0)).setup().get();
        answerAddDialog(carding, R.id.addBtn, "");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

        answerAddDialog(carding, R.id.addBtn, "质量投诉");
        Backend.waitFor(() -> Legacy.shown(carding).equals(Arrays.asList("质量投诉")));
        assertEquals(s(owner, "id"), s(backend.server.db.where("pc_problem", "problemname", "质量投诉").get(0), "userid"));

        // The delete button is reached through the adapter's getView for position 0, which builds
        // the row view here instead of finding it in the laid-out list.
        AdapterView<?> list = Legacy.lists(carding.getWindow().getDecorView()).get(0);
        list.getAdapter().getView(0, null, new FrameLayout(carding)).findViewById(R.id.deleteBtn).performClick();
        Backend.waitFor(() -> Legacy.shown(carding).isEmpty());
        assertTrue(backend.server.db.all("pc_problem").isEmpty());
    }

    /**
     * Follows one task through its life. It is added from the process screen and tied to the map's
     * id. Its row click then opens ChatActivity with the task's groupid, which must be non-empty.
     * Finally ChangeTaskActivity's btn3 is expected to bring its state to "2".
     */
    @Test
    public void addTaskOpenItsGroupAndChangeItsState() throws Exception {
        JsonObject map = Legacy.map(backend, owner, "库存积压", "盘点流程", "2");
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        // The map row becomes a Process by passing its JSON text through org.json, the type
        // getModelByJson takes.
        extras.putSerializable("process", Process.getModelByJson(new JSONObject(map.toString())));
        ProcessPoolActivity pool = Robolectric.buildActivity(ProcessPoolActivity.class, new Intent().putExtras(extras)).setup().get();
        answerAddDialog(pool, R.id.addBtn, "清点仓库");
        Backend.waitFor(() -> Legacy.shown(pool).equals(Arrays.asList("清点仓库")));
        JsonObject task = backend.server.db.where("pc_task", "taskname", "清点仓库").get(0);
        assertEquals(s(map, "id"), s(task, "processmapid"));

        Legacy.lists(pool.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        Backend.waitFor(() -> shadowOf(pool).peekNextStartedActivity() != null);
        Intent chat = shadowOf(pool).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(s(task, "groupid"), chat.getStringExtra("groupId"));
        assertTrue(s(task, "groupid").length() > 0);

        Bundle change = new Bundle();
        change.putInt("type", 2);
        change.putSerializable("task", Task.getModelByJson(new JSONObject(task.toString())));
        ChangeTaskActivity state = Robolectric.buildActivity(ChangeTaskActivity.class, new Intent().putExtras(change)).setup().get();
        state.findViewById(R.id.btn3).performClick();
        Backend.waitFor(() -> "2".equals(s(task, "state")));
    }

    /**
     * Seeds two tasks, then removes the first from the server while the list still shows it.
     * Clicking that stale row must end with the latest alert dialog closed. Clicking the second
     * row must still open the kept task's group, g2, not the removed task's.
     */
    @Test
    public void aTaskGoneFromTheServerLeavesTheOtherRowsOnTheirTasks() throws Exception {
        JsonObject map = Legacy.map(backend, owner, "库存积压", "盘点流程", "2");
        JsonObject gone = Legacy.add(backend, "pc_task", "taskid", "processmapid", s(map, "id"),
                "taskname", "清点仓库", "state", "0", "groupid", "g1", "createtime", "2026-12-01 11:00");
        JsonObject kept = Legacy.add(backend, "pc_task", "taskid", "processmapid", s(map, "id"),
                "taskname", "核对账目", "state", "0", "groupid", "g2", "createtime", "2026-12-01 12:00");
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putSerializable("process", Process.getModelByJson(new JSONObject(map.toString())));
        ProcessPoolActivity pool = Robolectric.buildActivity(ProcessPoolActivity.class, new Intent().putExtras(extras)).setup().get();
        Backend.waitFor(() -> Legacy.shown(pool).equals(Arrays.asList("清点仓库", "核对账目")));

        backend.server.db.remove("pc_task", s(gone, "id"));
        AdapterView<?> list = Legacy.lists(pool.getWindow().getDecorView()).get(0);
        list.performItemClick(null, 0, 0);
        // The next click happens only after the latest alert dialog has been dismissed.
        Backend.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        list.performItemClick(null, 1, 1);
        Backend.waitFor(() -> shadowOf(pool).peekNextStartedActivity() != null);
        assertEquals(s(kept, "groupid"), shadowOf(pool).getNextStartedActivity().getStringExtra("groupId"));
    }

    /**
     * Walks from the problem list to the chosen problem's maps and on to that map's tasks screen,
     * checking at each step that the started Intent carries the right id. TaskPoolActivity is
     * built from the very Intent the problem list started, so its problemid extra arrives
     * unchanged.
     */
    @Test
    public void problemListLeadsToTheMapsAndOnToTheirTasks() throws Exception {
        JsonObject map = Legacy.map(backend, owner, "库存积压", "盘点流程", "2");
        JsonObject problem = backend.server.db.get("pc_problem", s(map, "problemid"));
        ProblemListActivity problems = Robolectric.buildActivity(ProblemListActivity.class, new Intent().putExtra("type", 1)).setup().get();
        Backend.waitFor(() -> Legacy.shown(problems).equals(Arrays.asList("库存积压")));
        Legacy.lists(problems.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        Intent next = shadowOf(problems).getNextStartedActivity();
        assertEquals(s(problem, "id"), next.getStringExtra("problemid"));

        TaskPoolActivity pool = Robolectric.buildActivity(TaskPoolActivity.class, next).setup().get();
        Backend.waitFor(() -> Legacy.shown(pool).equals(Arrays.asList("盘点流程")));
        Legacy.lists(pool.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        Intent tasks = shadowOf(pool).getNextStartedActivity();
        assertEquals(ProcessPoolActivity.class.getName(), tasks.getComponent().getClassName());
        // With a default of 0, a missing "type" extra fails this check instead of matching by
        // chance.
        assertEquals(1, tasks.getIntExtra("type", 0));
        assertEquals(s(map, "id"), ((Process) tasks.getSerializableExtra("process")).getProcessmapid());
    }

    /**
     * Needs no backend rows. The first row of each guide screen is clicked, and the Intent it
     * starts is built into the next screen, ending at ToProcessActivity.
     */
    @Test
    public void stateGuideLeadsFromProblemStateToProcessStateToTheMaps() {
        AboutProblemStateActivity problems = Robolectric.buildActivity(AboutProblemStateActivity.class).setup().get();
        Legacy.lists(problems.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        AboutProcessStateActivity processes = Robolectric.buildActivity(AboutProcessStateActivity.class,
                shadowOf(problems).getNextStartedActivity()).setup().get();
        Legacy.lists(processes.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        assertEquals(ToProcessActivity.class.getName(), shadowOf(processes).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the button that opens the add dialog, writes the text into the dialog's view and
     * presses the positive button. The dialog's view must be an EditText or the cast fails. Idling
     * the main looper runs posted work, such as the toast, before the caller asserts.
     */
    private static void answerAddDialog(android.app.Activity activity, int button, String text) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
