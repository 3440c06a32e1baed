/*
 * Robolectric tests for the reports tab, signed in as user "3", built on the shared ReportFixtures
 * helpers that store reports and kpis and read row texts. Each test stores what it needs, opens
 * the tab through open(), which waits for the list to fill, and then checks row texts or the
 * intents started from row buttons. The period tabs (week, month and year) reuse the same
 * list_view, so a tab click is followed by a wait on the new row count or content. The tests also
 * check that pickers for department and year change only the rows and selectors of their own tab.
 */
package com.mibelix.problem.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.activity.TimeShowActivity;
import com.mibelix.problem.activity.YearShowActivity;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.ReportDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static com.mibelix.problem.ReportFixtures.firstWeekOfMonth;
import static com.mibelix.problem.ReportFixtures.kpi;
import static com.mibelix.problem.ReportFixtures.report;
import static com.mibelix.problem.ReportFixtures.row;
import static com.mibelix.problem.ReportFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reports tab: the week, month and year rows of the signed-in manager, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    private Backend backend;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open() throws Exception {
        main = Backend.openTab("报告");
        list = (ListView) main.findViewById(R.id.list_view);
        // The adapter can still be null before the first load, so it is checked first; more than
        // one row means the list has been filled.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    @Test
    public void weekRowsShowStoredReportAndEditOpensTheWeekWithItsPreviousWeek() throws Exception {
        LocalDate first = firstWeekOfMonth();
        // The report for this user is stored on the first week of the month, which the list shows
        // as row 0.
        report(backend, "3", "3", first, "完成月度报表");
        kpi(backend, "3", "3", first, "准时率", "85", "50");
        open();
        Backend.waitFor(() -> "完成月度报表".equals(text(row(list, 0), R.id.content)));
        // Row 0's score comes from the kpi stored for the same person and week.
        assertEquals("42", text(row(list, 0), R.id.score));
        // The time label runs from the week's start to six days later, joined by "~".
        assertEquals(first + "~" + first.plusDays(6), text(row(list, 0), R.id.time));

        // The edit button of the second week row opens the editor for that week.
        row(list, 1).findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bianji", intent.getStringExtra("key_TimeShowActivity_type"));
        assertEquals("3", intent.getStringExtra("key_TimeShowActivity_personId"));
        // The previous week passed along is the start of row 0's week, the week just before row
        // 1's.
        assertEquals(first.toString(), intent.getStringExtra("key_Last_Week_Time"));
        ReportDataBean data = (ReportDataBean) intent.getSerializableExtra("key_TimeShowActivity_data");
        // The week carried in the data bean starts one week after the first week, that is, the
        // week of row 1.
        assertEquals(first.plusWeeks(1).toString(), data.getWeek().getStart());
    }

    @Test
    public void weekReportStoredAtTheWeeksEndShowsOnItsWeek() throws Exception {
        // Stored on the sixth day after the week's start, the report must still be matched to that
        // week's row.
        report(backend, "3", "3", firstWeekOfMonth().plusDays(6), "周日补写的总结");
        open();
        Backend.waitFor(() -> "周日补写的总结".equals(text(row(list, 0), R.id.content)));
    }

    @Test
    public void managerPicksTheEmployeesDepartmentAndOpensTheirWeekForEvaluation() throws Exception {
        // A report is stored for person "4", who is not the signed-in user, so row 0 stays empty
        // until that person's department is picked.
        report(backend, "4", "3", firstWeekOfMonth(), "拜访了五家客户");
        open();
        main.findViewById(R.id.company_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tree = (ListView) ((ViewGroup) popup.getContentView().findViewById(R.id.rl_content)).getChildAt(0);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if ("市场部".equals(((Node) tree.getAdapter().getItem(i)).getTitle())) {
                // The department tree is walked by title, since its order is not fixed by the
                // test; clicking the matching node loads that department's person.
                tree.performItemClick(null, i, i);
            }
        }
        Backend.waitFor(() -> "拜访了五家客户".equals(text(row(list, 0), R.id.content)));
        assertEquals("李员工", String.valueOf(((TextView) main.findViewById(R.id.tv_person_select)).getText()));

        row(list, 0).findViewById(R.id.imageBt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row button for another person's week opens the week screen for evaluation, with that
        // person's id.
        assertEquals("pignjia", intent.getStringExtra("key_TimeShowActivity_type"));
        assertEquals("4", intent.getStringExtra("key_TimeShowActivity_personId"));
    }

    @Test
    public void eachPeriodTabShowsOnlyItsOwnSelectors() throws Exception {
        open();
        int[] tabs = {R.id.weekTar, R.id.mouthTar, R.id.yearTar};
        // views[i] lists the selector ids of tab i: the week tab has four, the month tab three,
        // the year tab two.
        int[][] views = {{R.id.company_select, R.id.tv_person_select, R.id.tv_year, R.id.tv_month},
                {R.id.month_company_select, R.id.month_tv_person_select, R.id.month_tv_year},
                {R.id.year_company_select, R.id.year_tv_person_select}};
        for (int tab = 0; tab < tabs.length; tab++) {
            main.findViewById(tabs[tab]).performClick();
            for (int period = 0; period < views.length; period++) {
                for (int id : views[period]) {
                    // After clicking tab t, a selector is shown exactly when it belongs to tab t,
                    // so every other tab's selectors must be hidden.
                    assertEquals(period == tab, main.findViewById(id).isShown());
                }
            }
        }
    }

    @Test
    public void monthTabListsTwelveMonthsAndItsYearPickerKeepsTheWeekPerson() throws Exception {
        open();
        main.findViewById(R.id.mouthTar).performClick();
        // The month tab has one row per month.
        Backend.waitFor(() -> list.getAdapter().getCount() == 12);
        String year = String.valueOf(LocalDate.now().getYear());
        // Row i stands for month i + 1, dated the first of the month: row 2 is March and row 9 is
        // October.
        assertEquals(year + "-03-01", text(row(list, 2), R.id.time));
        assertEquals(year + "-10-01", text(row(list, 9), R.id.time));

        // another year on the month tab leaves the week tab's person alone
        int lastYear = LocalDate.now().getYear() - 1;
        // The report is stored for the first of March last year, so it belongs on row 2 once last
        // year is picked.
        report(backend, "3", "2", LocalDate.of(lastYear, 3, 1), "三月总结");
        main.findViewById(R.id.month_tv_year).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_gonghui)).performItemClick(null, 2, 2);
        Backend.waitFor(() -> "三月总结".equals(text(row(list, 2), R.id.content)));
        // Item 2 of the year list picks last year, as the March row's date shows.
        assertEquals(lastYear + "-03-01", text(row(list, 2), R.id.time));
        // The week tab's person selector keeps the signed-in user's name after the month tab's
        // year changes.
        assertEquals("张经理", String.valueOf(((TextView) main.findViewById(R.id.tv_person_select)).getText()));
    }

    @Test
    public void yearRowsRunToThisYearWithEachYearsReportAndOpenTheYearScreen() throws Exception {
        int year = LocalDate.now().getYear();
        report(backend, "3", "1", LocalDate.of(year, 1, 1), "全年目标达成");
        report(backend, "3", "1", LocalDate.of(year - 1, 1, 1), "去年目标达成");
        open();
        main.findViewById(R.id.yearTar).performClick();
        // Year rows start at 2015, so the current year Y is row Y - 2015 and the list has Y - 2014
        // rows, the last one being this year.
        int position = year - 2015;
        Backend.waitFor(() -> list.getAdapter().getCount() == position + 1
                && "全年目标达成".equals(text(row(list, position), R.id.content)));
        // The row just above the last holds last year's report.
        assertEquals("去年目标达成", text(row(list, position - 1), R.id.content));

        row(list, position).findViewById(R.id.open).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YearShowActivity.class.getName(), intent.getComponent().getClassName());
        // Opening a year row starts the year screen in viewing mode.
        assertEquals("chakan", intent.getStringExtra("key_YearShowActivity_type"));
        // The evaluation button of this year's row is visible.
        assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.imageBt).getVisibility());
    }
}
