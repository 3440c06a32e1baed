/*
 * Robolectric tests of the attendance count screen, each with its own Backend. sign inserts sign
 * records stamped at 10:00 local time, and the tests read the screen's fields directly (lists,
 * query year and month, week start, selectors) while polling with waitFor for its loads. Drop-down
 * choices are made through pick, which clicks in the newest window. Together they cover one's own
 * week and counters, a manager choosing a person, a position that also sees related departments,
 * changing the month, and a December week that runs into January.
 */
package com.mibelix.problem.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.bean.SignBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The attendance count: a week's signs and counters, for oneself and for the people of a department. */
@RunWith(RobolectricTestRunner.class)
public class CountActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void employeeSeesThisWeeksSignsNewestFirstAndTheCounters() throws Exception {
        SignedIn.as(backend, "4");
        // one sign at 10:00 on every day of this week so far: every working day late, none absent
        LocalDate today = LocalDate.now();
        int workdays = 0;
        // Signs every day from this week's Monday up to today; workdays counts only Monday to
        // Friday. On a Wednesday that is 3 signs and 3 workdays; on a Sunday, 7 signs and 5
        // workdays.
        for (LocalDate d = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); !d.isAfter(today); d = d.plusDays(1)) {
            sign("4", d, "公司");
            workdays += d.getDayOfWeek().getValue() <= 5 ? 1 : 0;
        }
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        Backend.waitFor(() -> count.listView.getAdapter().getCount() > 0 && text(count, R.id.tv_come).length() > 0
                && text(count, R.id.tv_person_select).length() > 0);

        // The list has one row per day signed, which equals today's day-of-week value (Monday 1,
        // Sunday 7), and row 0 is today, so the newest comes first.
        assertEquals(today.getDayOfWeek().getValue(), count.listView.getAdapter().getCount());
        assertEquals(today.toString(), ((SignBean) count.listView.getAdapter().getItem(0)).getSign_date());
        assertEquals(String.valueOf(workdays), text(count, R.id.tv_come));
        assertEquals("0", text(count, R.id.tv_absent));
        assertEquals("李员工", text(count, R.id.tv_person_select));
        assertEquals("市场部", text(count, R.id.company_select));
    }

    @Test
    public void managerPicksAPersonOfTheDepartment() throws Exception {
        SignedIn.as(backend, "3");
        // Employee "4" joins department "2", so the manager's person list holds two people; "4"
        // signs today at "客户现场" while the manager has no signs, so the first list is empty.
        backend.server.db.get("employee", "4").addProperty("depart_id", "2");
        sign("4", LocalDate.now(), "客户现场");
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        Backend.waitFor(() -> count.personList.size() == 2 && "张经理".equals(text(count, R.id.tv_person_select)));
        Backend.waitFor(() -> text(count, R.id.tv_absent).length() > 0);
        assertEquals(0, count.listView.getAdapter().getCount());

        count.personSelect.performClick();
        // Position 1 is the second person, whose single sign then fills the list.
        pick(count, 1);
        Backend.waitFor(() -> count.listView.getAdapter().getCount() == 1);
        assertEquals("李员工", text(count, R.id.tv_person_select));
        assertEquals("客户现场", ((SignBean) count.listView.getAdapter().getItem(0)).getAddr());
    }

    @Test
    public void departmentCopySeesItsOwnAndRelatedDepartments() throws Exception {
        JsonObject emp = backend.server.db.get("employee", "4");
        // position_title "11" plus relate_depart ["2"] must yield two nodes, its own department
        // and the related one, while the person list keeps only "4".
        emp.addProperty("position_title", "11");
        com.google.gson.JsonArray related = new com.google.gson.JsonArray();
        related.add("2");
        emp.add("relate_depart", related);
        SignedIn.as(backend, "4");
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        Backend.waitFor(() -> count.nodeList.size() == 2 && "李员工".equals(text(count, R.id.tv_person_select)));
        assertEquals("市场部", text(count, R.id.company_select));
        assertEquals(1, count.personList.size());
    }

    @Test
    public void choosingAnotherMonthLoadsItsWeeks() throws Exception {
        SignedIn.as(backend, "4");
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        Backend.waitFor(() -> count.weekList.size() > 0 && count.queryYear != null);
        count.monthSelect.performClick();
        // Positions are zero-based, so picking 1 chooses the second month and queryMonth becomes
        // "2".
        pick(count, 1);
        Backend.waitFor(() -> "2".equals(count.queryMonth) && count.weekStart.startsWith(count.queryYear + "-02-"));

        // The first week starts on the first Monday on or after the 1st; if February 1 is a
        // Thursday, weekStart is February 5 and the label reads 1周(02-05~02-11), substring(5)
        // dropping the year.
        LocalDate firstMonday = LocalDate.of(Integer.parseInt(count.queryYear), 2, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        assertEquals(firstMonday.toString(), count.weekStart);
        assertEquals("1周(" + firstMonday.toString().substring(5) + "~" + firstMonday.plusDays(6).toString().substring(5) + ")",
                text(count, R.id.tv_week));
    }

    @Test
    public void aDecemberWeekRunningIntoJanuaryListsItsJanuarySigns() throws Exception {
        SignedIn.as(backend, "4");
        // The year list is taken to start at this year minus 3, so position year - first picks
        // year.
        int first = LocalDate.now().getYear() - 3;
        int year = first;
        // Years whose 31 December is a Sunday are skipped, since their last week would end inside
        // December; consecutive years never both end on a Sunday, so this adds at most one.
        while (LocalDate.of(year, 12, 31).getDayOfWeek() == DayOfWeek.SUNDAY) {
            year++;
        }
        // The first Sunday on or after the next 1 January ends the week that began in December: if
        // 31 December is a Friday, the Sunday is 2 January, ending the week that began Monday 27
        // December.
        LocalDate sunday = LocalDate.of(year + 1, 1, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        sign("4", sunday, "公司");
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        Backend.waitFor(() -> count.weekList.size() > 0 && text(count, R.id.tv_person_select).length() > 0);
        count.yearSelect.performClick();
        pick(count, year - first);
        String picked = year + "-";
        Backend.waitFor(() -> count.weekStart.startsWith(picked));
        if (!"12".equals(count.queryMonth)) {
            count.monthSelect.performClick();
            // Position 11 is December; this is needed only when the year switch left another month
            // selected.
            pick(count, 11);
            Backend.waitFor(() -> count.weekStart.startsWith(picked + "12-"));
        }

        count.weekSelect.performClick();
        // The last week of December is the one crossing into January, and its list must show just
        // the January sign.
        pick(count, count.weekList.size() - 1);
        Backend.waitFor(() -> count.listView.getAdapter().getCount() == 1);
        assertEquals(sunday.toString(), ((SignBean) count.listView.getAdapter().getItem(0)).getSign_date());
    }

    private void sign(String eid, LocalDate day, String addr) {
        JsonObject s = new JsonObject();
        s.addProperty("eid", eid);
        s.addProperty("company_id", "1");
        s.addProperty("addr", addr);
        // sign_time is epoch milliseconds as a string, taken at 10:00 in the system zone, so the
        // screen sees the sign on that local day.
        s.addProperty("sign_time", String.valueOf(day.atTime(LocalTime.of(10, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        backend.server.db.insert("sign", s);
    }

    /** Clicks an item of the drop-down list the screen has just shown. */
    private static void pick(CountActivity count, int position) {
        // The last view added to the window manager is the drop-down just shown, and its list has
        // the id lv_gonghui.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(count.getWindowManager())).getViews();
        ListView list = (ListView) views.get(views.size() - 1).findViewById(R.id.lv_gonghui);
        list.performItemClick(null, position, 0);
    }

    private static String text(CountActivity count, int id) {
        return ((TextView) count.findViewById(id)).getText().toString();
    }
}
