/*
 * Builders for report-screen tests. They store reports, KPIs and tasks on the stub server with the
 * fields those screens read. They also turn a period JSON and a report into the ReportDataBean a
 * list row binds. Dates come in as LocalDate and are turned into epoch milliseconds in the system
 * time zone. row lays out a ListView at a fixed size so its child views exist, and text reads a
 * TextView inside one of them.
 */
package com.mibelix.problem;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelix.problem.bean.ReportDataBean;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import stub.server.Db;

/** Test helper for the report screens: a signed-in user and records on the server. */
public final class ReportFixtures {
    private ReportFixtures() {
    }

    /** The first Monday of the month the current week belongs to: the first row of the week tab. */
    public static LocalDate firstWeekOfMonth() {
        // Monday of the current week, which is today when today is a Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // Example: on a Wednesday the 2nd whose week began on the 31st of the previous month, the
        // result is the first Monday of that previous month, not of the current one.
        return monday.withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    /** A report on the server, as report/add would have stored it for the employee. */
    public static JsonObject report(Backend backend, String eid, String timeType, LocalDate start, String content) {
        // The employee must exist, since its company and department are copied onto the report.
        JsonObject emp = backend.server.db.get("employee", eid);
        JsonObject r = new JsonObject();
        r.addProperty("eid", eid);
        r.addProperty("company_id", Db.s(emp, "company_id"));
        r.addProperty("depart_id", Db.s(emp, "depart_id"));
        r.addProperty("time_type", timeType);
        r.addProperty("start", start.toString());
        // time is midnight of start in the system zone, as epoch milliseconds in a string.
        r.addProperty("time", String.valueOf(start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        r.addProperty("task_id", "0");
        r.addProperty("report_content", content);
        r.addProperty("dp_content", "");
        r.addProperty("progress", "");
        return backend.server.db.insert("report", r);
    }

    /** A KPI on the server, as kpi/add would have stored it. */
    public static JsonObject kpi(Backend backend, String eid, String timeType, LocalDate start, String name, String score, String percent) {
        JsonObject k = new JsonObject();
        k.addProperty("eid", eid);
        k.addProperty("kpi_time_type", timeType);
        k.addProperty("kpi_duration_start", start.toString());
        k.addProperty("name", name);
        k.addProperty("score", score);
        k.addProperty("percent", percent);
        return backend.server.db.insert("kpi", k);
    }

    /** A task on the server, as task/add and task/pingjia would have left it (times in millis). */
    public static JsonObject task(Backend backend, String owner, String name, LocalDate finish, String type, String progress) {
        JsonObject t = new JsonObject();
        t.addProperty("company_id", "1");
        t.addProperty("owner_id", owner);
        t.addProperty("canyu_id", "");
        JsonObject goal = new JsonObject();
        goal.addProperty("title", "季度目标");
        // Each call inserts a new goal, so every task links to a goal record of its own.
        t.addProperty("obj_id", Db.s(backend.server.db.insert("goal", goal), "id"));
        t.addProperty("relate_docs", "");
        t.addProperty("task_name", name);
        // The task starts at midnight the day before finish and ends at 18:00 on the finish day;
        // task_time repeats start_time.
        t.addProperty("start_time", String.valueOf(finish.minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        t.addProperty("finish_time", String.valueOf(finish.atTime(18, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        t.addProperty("task_time", t.get("start_time").getAsString());
        t.addProperty("task_type", type);
        t.addProperty("progress", progress);
        return backend.server.db.insert("task", t);
    }

    /** A row of the reports tab as ReportFragment builds it: the period (week/month/year JSON) and its report. */
    public static ReportDataBean rowData(String period, String periodJson, JsonObject report, boolean mySelf) {
        JsonObject b = new JsonObject();
        // The period is stored under its key (week, month or year) as parsed JSON, not as a
        // string.
        b.add(period, JsonParser.parseString(periodJson));
        // Without a report, the bean has no data object.
        if (report != null) {
            JsonObject d = new JsonObject();
            d.addProperty("report_id", Db.s(report, "id"));
            d.addProperty("report_content", Db.s(report, "report_content"));
            d.addProperty("dp_content", Db.s(report, "dp_content"));
            d.addProperty("task_id", Db.s(report, "task_id"));
            d.addProperty("time", Db.s(report, "time"));
            b.add("data", d);
        }
        b.addProperty("isMySelf", mySelf);
        // Gson maps the assembled object onto ReportDataBean by field name.
        return new Gson().fromJson(b, ReportDataBean.class);
    }

    /** A week row's period. */
    public static String week(int index, LocalDate start) {
        // Example: week(1, a Monday) gives index "1", that Monday as start and the Sunday six days
        // later as end.
        return "{\"index\":\"" + index + "\",\"start\":\"" + start + "\",\"end\":\"" + start.plusDays(6) + "\"}";
    }

    /** A row of a list, laid out as on screen. */
    public static View row(ListView list, int position) {
        // A ListView creates child views only during layout. The 20000-pixel height lets every row
        // of a short list fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Children are counted from the first visible position, so the position is offset; a row
        // outside the laid-out range gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of a view found by id inside a row. */
    public static String text(View row, int id) {
        return String.valueOf(((android.widget.TextView) row.findViewById(id)).getText());
    }

}
