/*
 * Robolectric tests that drive YearShowActivity against a stub backend started per test and signed
 * in as user "3". open() passes a year row built from the current year, and tests check both the
 * stored report rows and what the screen shows or does. Owner tests use type "bianji" with id "3";
 * the manager test uses "pignjia" with id "4" and a seeded report.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stub.server.Db;

import static com.mibelix.problem.ReportFixtures.report;
import static com.mibelix.problem.ReportFixtures.rowData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The year report: written by its owner, evaluated by the manager. */
@RunWith(RobolectricTestRunner.class)
public class YearShowActivityTest {
    private Backend backend;
    /**
     * The current year feeds both the row's name and its starttime, the first of January, which is
     * what the stored report's start must equal.
     */
    private final int year = LocalDate.now().getYear();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The year screen as ReportAdapter opens it from a year row. */
    private YearShowActivity open(String type, String personId, JsonObject report) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearShowActivity.class);
        intent.putExtra("title", "年评");
        intent.putExtra("key_YearShowActivity_type", type);
        intent.putExtra("key_YearShowActivity_data",
                rowData("year", "{\"name\":\"" + year + "年年评:\",\"starttime\":\"" + year + "-01-01\"}", report, "3".equals(personId)));
        intent.putExtra("key_YearShowActivity_personId", personId);
        intent.putExtra("key_YearShowActivity_departmentid", "2");
        return Robolectric.buildActivity(YearShowActivity.class, intent).setup().get();
    }

    @Test
    public void ownerWritesTheYearReport() throws Exception {
        YearShowActivity screen = open("bianji", "3", null);
        ((EditText) screen.findViewById(R.id.edt_pingjia_self)).setText("全年目标达成");
        screen.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(screen::isFinishing);

        List<JsonObject> reports = backend.server.db.where("report", "eid", "3");
        assertEquals("全年目标达成", Db.s(reports.get(0), "report_content"));
        // Year reports carry time_type "1", where the week test expects "3".
        assertEquals("1", Db.s(reports.get(0), "time_type"));
        assertEquals(year + "-01-01", Db.s(reports.get(0), "start"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void managerEvaluatesTheEmployeesYear() throws Exception {
        JsonObject report = report(backend, "4", "1", LocalDate.of(year, 1, 1), "开拓了三个新客户");
        YearShowActivity screen = open("pignjia", "4", report);
        // The manager's screen is filled with the employee's own text from the passed report
        // before anything is typed.
        assertEquals("开拓了三个新客户", String.valueOf(((EditText) screen.findViewById(R.id.edt_pingjia_self)).getText()));
        ((EditText) screen.findViewById(R.id.edt_pingjia_uper)).setText("表现优秀");
        screen.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals("表现优秀", Db.s(report, "dp_content"));
        // Still one report row in total: evaluating writes dp_content into the existing report
        // instead of inserting a new one.
        assertEquals(1, backend.server.db.all("report").size());
    }

    @Test
    public void emptyReportShowsTheMessageAndStays() {
        YearShowActivity screen = open("bianji", "3", null);
        screen.findViewById(R.id.conformBt).performClick();
        // Checked right after the click without waiting, so the empty-content toast is shown
        // synchronously and the screen stays open.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
