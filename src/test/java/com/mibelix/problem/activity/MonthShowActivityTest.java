/*
 * Exercises the month report screen, opened with a period JSON, a person and a department, against
 * a fresh backend with user "3" signed in. Reports and KPIs are seeded through ReportFixtures
 * before the screen opens, and every check on loaded lists or on the result waits through
 * Backend.waitFor. The type extra picks the mode: "bianji" is used for writing the month report,
 * "pignjia" for copying last month's KPIs.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stub.server.Db;

import static com.mibelix.problem.ReportFixtures.firstWeekOfMonth;
import static com.mibelix.problem.ReportFixtures.kpi;
import static com.mibelix.problem.ReportFixtures.report;
import static com.mibelix.problem.ReportFixtures.row;
import static com.mibelix.problem.ReportFixtures.rowData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The month report: its weeks with their reports, the owner's review, and last month's KPIs copied. */
@RunWith(RobolectricTestRunner.class)
public class MonthShowActivityTest {
    private Backend backend;
    /**
     * The first day of the month that contains firstWeekOfMonth(); it keys the seeded data, the
     * period and the stored report's start.
     */
    private final LocalDate month = firstWeekOfMonth().withDayOfMonth(1);

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The month screen as ReportAdapter opens it from the manager's own month row. */
    private MonthShowActivity open(String type) {
        // start, sTime and startTime all carry the month's first day; eTime is the day before next
        // month begins, i.e. its last day, such as day 31 of a 31-day month.
        String start = month.toString();
        // The name joins the year and the month number with no separator, then appends the fixed
        // suffix.
        String period = "{\"name\":\"" + month.getYear() + month.getMonthValue() + "月月评：\",\"startTime\":\"" + start
                + "\",\"sTime\":\"" + start + "\",\"eTime\":\"" + month.plusMonths(1).minusDays(1) + "\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthShowActivity.class);
        intent.putExtra("title", "编辑月评");
        intent.putExtra("key_MonthShowActivity_type", type);
        intent.putExtra("key_MonthShowActivity_data", rowData("month", period, null, true));
        intent.putExtra("key_MonthShowActivity_personId", "3");
        intent.putExtra("key_MonthShowActivity_departmentid", "2");
        return Robolectric.buildActivity(MonthShowActivity.class, intent).setup().get();
    }

    /**
     * Only the second week has a report, so week row 0 must show empty content and row 1 that
     * report's text.
     */
    @Test
    public void weeksShowTheirReportsAndTheOwnerWritesTheMonthReport() throws Exception {
        report(backend, "3", "3", firstWeekOfMonth().plusWeeks(1), "第二周总结");
        MonthShowActivity screen = open("bianji");
        ListView weeks = (ListView) screen.findViewById(R.id.lv_week);
        // At least four week rows, since every month spans four or more weeks; the wait also
        // covers the asynchronous load.
        Backend.waitFor(() -> weeks.getAdapter().getCount() >= 4);
        assertEquals("", String.valueOf(((TextView) row(weeks, 0).findViewById(R.id.content)).getText()));
        assertEquals("第二周总结", String.valueOf(((TextView) row(weeks, 1).findViewById(R.id.content)).getText()));

        ((EditText) screen.findViewById(R.id.edt_pingjia_self)).setText("本月目标完成");
        // Confirming with text saves the report and finishes the screen; the stored row is then
        // found by time_type "2".
        screen.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(screen::isFinishing);
        List<JsonObject> reports = backend.server.db.where("report", "time_type", "2");
        assertEquals("本月目标完成", Db.s(reports.get(0), "report_content"));
        // The saved start must equal the start passed in the period.
        assertEquals(month.toString(), Db.s(reports.get(0), "start"));
        // The screen hands RESULT_OK back to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * With the review field left empty, confirm may only show the toast.
     */
    @Test
    public void emptyReportShowsTheMessageAndStays() throws Exception {
        MonthShowActivity screen = open("bianji");
        screen.findViewById(R.id.conformBt).performClick();
        // The toast is awaited, and String.valueOf keeps the check from failing on null before any
        // toast exists.
        Backend.waitFor(() -> "请填写内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    /**
     * A KPI dated in the previous month for person "3" and department "2", matching the extras
     * open passes.
     */
    @Test
    public void copyLastDataShowsLastMonthsKpis() throws Exception {
        kpi(backend, "3", "2", month.minusMonths(1), "上月指标", "85", "20");
        MonthShowActivity screen = open("pignjia");
        screen.findViewById(R.id.tv_copydata).performClick();
        // Copying asks for confirmation first; the positive button starts the load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView kpis = (ListView) screen.findViewById(R.id.lv_kpi);
        // The KPI list must hold exactly the one copied entry.
        Backend.waitFor(() -> kpis.getAdapter().getCount() == 1);
        assertEquals("上月指标", String.valueOf(((TextView) row(kpis, 0).findViewById(R.id.tv_kpi_title)).getText()));
    }
}
