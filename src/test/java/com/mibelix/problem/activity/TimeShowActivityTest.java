/*
 * Robolectric tests that drive TimeShowActivity against a stub backend which setUp starts fresh
 * and signs in as user "3". Each test builds the screen through open() with the extras it is
 * launched with and types into fields directly. It then clicks, polls with Backend.waitFor until
 * the asynchronous request has landed, and checks both the stub database rows and the screen. Type
 * "bianji" is always paired with the signed-in user's own id "3", and "pignjia" with another
 * user's id "4".
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.TaskBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stub.server.Db;

import static com.mibelix.problem.ReportFixtures.firstWeekOfMonth;
import static com.mibelix.problem.ReportFixtures.kpi;
import static com.mibelix.problem.ReportFixtures.report;
import static com.mibelix.problem.ReportFixtures.row;
import static com.mibelix.problem.ReportFixtures.rowData;
import static com.mibelix.problem.ReportFixtures.task;
import static com.mibelix.problem.ReportFixtures.week;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The week report: written by its owner, evaluated with KPIs by the manager, and last week's KPIs copied. */
@RunWith(RobolectricTestRunner.class)
public class TimeShowActivityTest {
    /**
     * Created per test in setUp and stopped in tearDown; tests read its stub database through
     * backend.server.db to check what the screen sent.
     */
    private Backend backend;
    /**
     * The Monday one week after the fixtures' first week of the month, which matches week(2,
     * monday) in open(); report and KPI start dates are compared against its ISO toString().
     */
    private final LocalDate monday = firstWeekOfMonth().plusWeeks(1);

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Needs the started backend, so it must follow Backend.start().
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The week screen as ReportAdapter opens it for the second week of the month. */
    private TimeShowActivity open(String type, String personId, JsonObject report) {
        // Builds the same intent as the list screen would, so the activity reads exactly these
        // extras on creation.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TimeShowActivity.class);
        intent.putExtra("title", "周评");
        intent.putExtra("key_TimeShowActivity_type", type);
        // The last rowData argument is true only when the opened person is the signed-in user "3",
        // that is, for the owner's own row.
        intent.putExtra("key_TimeShowActivity_data", rowData("week", week(2, monday), report, "3".equals(personId)));
        intent.putExtra("key_TimeShowActivity_personId", personId);
        // The Monday one week earlier; copyLastDataShowsLastWeeksKpis seeds its KPI on that date
        // so that copying finds it.
        intent.putExtra("key_Last_Week_Time", monday.minusWeeks(1).toString());
        // setup() runs create, start and resume, so views and listeners exist before the test
        // touches them.
        return Robolectric.buildActivity(TimeShowActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly without key events, which is enough for a screen that reads the field
     * when the button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void ownerWritesTheWeekReport() throws Exception {
        TimeShowActivity screen = open("bianji", "3", null);
        type(screen, R.id.edt_pingjia_self, "本周完成三项任务");
        screen.findViewById(R.id.conformBt).performClick();
        // Submitting is asynchronous and the screen finishes only after a successful save, so the
        // test waits for that before reading the database.
        Backend.waitFor(screen::isFinishing);

        List<JsonObject> reports = backend.server.db.where("report", "eid", "3");
        // Exactly one row proves a single submit stored a single report for the owner.
        assertEquals(1, reports.size());
        assertEquals("本周完成三项任务", Db.s(reports.get(0), "report_content"));
        // Week reports carry time_type "3"; the year test expects "1" for the same column.
        assertEquals("3", Db.s(reports.get(0), "time_type"));
        assertEquals(monday.toString(), Db.s(reports.get(0), "start"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void emptyReportShowsTheMessageAndStays() throws Exception {
        TimeShowActivity screen = open("bianji", "3", null);
        screen.findViewById(R.id.conformBt).performClick();
        // Polls until the "fill in content" toast appears; the screen must then still be open,
        // because nothing was sent.
        Backend.waitFor(() -> "请填写内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void managerSeesTasksAddsAndDeletesKpisAndEvaluatesWithWeight() throws Exception {
        // Seeds user "4"'s week report with time type "3" starting on monday, and a task on the
        // following Tuesday, so the evaluation screen has something to score.
        JsonObject report = report(backend, "4", "3", monday, "完成了客户回访");
        task(backend, "4", "回访客户", monday.plusDays(1), "2", "1");
        TimeShowActivity screen = open("pignjia", "4", report);
        TextView autoScore = (TextView) screen.findViewById(R.id.tv_autoscore);
        // The auto score is filled from the seeded data after a request, so the test waits for
        // "100" before adding KPIs.
        Backend.waitFor(() -> "100".equals(String.valueOf(autoScore.getText())));

        screen.findViewById(R.id.tv_addkpi).performClick();
        type(screen, R.id.edt_kpi_title, "回访率");
        // Score 80 and weight 50 give the final score asserted below: 80 × 50 / 100 = 40.0.
        type(screen, R.id.edt_addscore, "80");
        type(screen, R.id.edt_addquanzhong, "50");
        screen.findViewById(R.id.tv_save).performClick();
        ListView kpis = (ListView) screen.findViewById(R.id.lv_kpi);
        // The KPI list grows only after the server stored the KPI, so waiting on the adapter count
        // also waits for the database row.
        Backend.waitFor(() -> kpis.getAdapter().getCount() == 1);
        JsonObject stored = backend.server.db.where("kpi", "eid", "4").get(0);
        assertEquals("80", Db.s(stored, "score"));
        // The KPI is tied to the evaluated week through its start date, which equals monday.
        assertEquals(monday.toString(), Db.s(stored, "kpi_duration_start"));
        assertEquals("40.0", String.valueOf(((TextView) screen.findViewById(R.id.tv_finalscore)).getText()));

        // row() builds the row through the adapter, so the delete click reaches the adapter's
        // listener; both the list and the stored row must then be gone.
        row(kpis, 0).findViewById(R.id.tv_delete).performClick();
        Backend.waitFor(() -> kpis.getAdapter().getCount() == 0);
        assertTrue(backend.server.db.where("kpi", "eid", "4").isEmpty());

        type(screen, R.id.edt_auto_quanzhong, "40");
        type(screen, R.id.edt_pingjia_uper, "积极主动");
        screen.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(screen::isFinishing);
        // Reads the seeded report object itself, so this passes only because the stub server
        // writes the manager's comment into that same object.
        assertEquals("积极主动", Db.s(report, "dp_content"));
        // The goal percent row is waited for separately from the finish, and its percent must be
        // the 40 typed into the auto-weight field.
        Backend.waitFor(() -> !backend.server.db.where("goalpercent", "eid", "4").isEmpty());
        assertEquals("40", Db.s(backend.server.db.where("goalpercent", "eid", "4").get(0), "percent"));
    }

    @Test
    public void managerEvaluatesAWeekWithoutAReport() throws Exception {
        TimeShowActivity screen = open("pignjia", "4", null);
        type(screen, R.id.edt_pingjia_uper, "继续保持");
        screen.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(screen::isFinishing);
        // With no report passed in, evaluating creates a report row, found here by its week start
        // date.
        assertEquals("继续保持", Db.s(backend.server.db.where("report", "start", monday.toString()).get(0), "dp_content"));
    }

    @Test
    public void weeksTasksAreListedAndAnUndoneOneIsEvaluated() throws Exception {
        JsonObject doneTask = task(backend, "4", "回访客户", monday.plusDays(1), "2", "1");
        // The undone task has an empty last argument; the done task has "2" and "1", the values
        // the undone one ends with after evaluation below.
        JsonObject undoneTask = task(backend, "4", "整理合同", monday.plusDays(2), "1", "");
        TimeShowActivity screen = open("pignjia", "4", null);
        ListView done = (ListView) screen.findViewById(R.id.expandablelistview_task_uper);
        ListView undone = (ListView) screen.findViewById(R.id.expandablelistview_task_down);
        // Two rows in the undone list are a group header and the one task, as the next two
        // assertions show.
        Backend.waitFor(() -> undone.getAdapter().getCount() == 2);
        assertEquals("季度目标", String.valueOf(((TextView) row(undone, 0).findViewById(R.id.tv_taskgroup_name)).getText()));
        assertEquals("整理合同", String.valueOf(((TextView) row(undone, 1).findViewById(R.id.name)).getText()));

        // Index 1 in the done list is the task row; clicking it opens TaskPingjiaActivity with
        // that task as a serialized TaskBean.
        row(done, 1).findViewById(R.id.view_content).performClick();
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.mibelix.problem.TaskPingjiaActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(Db.s(doneTask, "id"), ((TaskBean) thread.getSerializableExtra("TaskPingjiaActivity_data")).getTask_id());

        row(undone, 1).findViewById(R.id.view_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_aa)).setChecked(true);
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> "2".equals(Db.s(undoneTask, "task_type")));
        assertEquals("1", Db.s(undoneTask, "progress"));
    }

    @Test
    public void copyLastDataShowsLastWeeksKpis() throws Exception {
        kpi(backend, "4", "3", monday.minusWeeks(1), "上周指标", "90", "30");
        TimeShowActivity screen = open("pignjia", "4", null);
        screen.findViewById(R.id.tv_copydata).performClick();
        // Copying asks for confirmation first; only the positive button loads last week's KPIs
        // into the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView kpis = (ListView) screen.findViewById(R.id.lv_kpi);
        Backend.waitFor(() -> kpis.getAdapter().getCount() == 1);
        assertEquals("上周指标", String.valueOf(((TextView) row(kpis, 0).findViewById(R.id.tv_kpi_title)).getText()));
    }
}
