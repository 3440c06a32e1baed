// Part of the back-end stand-in (see StubServer): biz/report/* (week, month and year reports), biz/kpi/* and task/pingjia.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;

import static stub.server.Db.s;

final class ReportApi {

    static void register(StubServer s) {
        s.route("biz/report/add", c -> {
            JsonObject me = c.user();
            LocalDate start = CommonApi.date(c.need("time", "日期有误"));
            JsonObject r = new JsonObject();
            r.addProperty("eid", s(me, "id"));
            r.addProperty("company_id", s(me, "company_id"));
            r.addProperty("depart_id", s(me, "depart_id"));
            r.addProperty("time_type", c.need("time_type", "类型有误"));
            r.addProperty("start", start.toString());
            r.addProperty("time", String.valueOf(millis(start)));
            r.addProperty("task_id", c.str("task_id"));
            r.addProperty("report_content", c.str("report_content"));
            r.addProperty("dp_content", "");
            r.addProperty("progress", "");
            c.db.insert("report", r);
            JsonObject d = new JsonObject();
            d.addProperty("report_id", s(r, "id"));
            return d;
        });
        s.route("biz/report/update", c -> {
            c.user();
            JsonObject r = report(c);
            r.addProperty("report_content", c.str("report_content"));
            r.addProperty("task_id", c.str("task_id"));
            return null;
        });
        s.route("biz/report/pingjia", c -> {
            JsonObject me = c.user();
            JsonObject r = report(c);
            r.addProperty("dp_content", c.need("dp_content", "请填写内容"));
            r.addProperty("progress", c.str("progress"));
            r.addProperty("evaluator", s(me, "id"));
            return null;
        });
        s.route("biz/report/list", c -> {
            JsonObject me = c.user();
            String type = c.need("time_type", "类型有误");
            LocalDate from = CommonApi.date(c.need("start_time", "日期有误"));
            LocalDate to = CommonApi.date(c.need("end_time", "日期有误"));
            boolean depart = "2".equals(c.str("qry_type"));
            String key = depart ? c.str("did") : c.str("eid");
            List<JsonObject> found = c.db.find("report", r -> s(r, "company_id").equals(s(me, "company_id"))
                    && type.equals(s(r, "time_type")) && key != null && key.equals(s(r, depart ? "depart_id" : "eid"))
                    && !LocalDate.parse(s(r, "start")).isBefore(from) && !LocalDate.parse(s(r, "start")).isAfter(to));
            found.sort(Comparator.comparingLong(r -> Long.parseLong(s(r, "time"))));
            JsonArray list = new JsonArray();
            for (JsonObject r : found) {
                JsonObject b = new JsonObject();
                b.addProperty("report_id", s(r, "id"));
                b.addProperty("employee_id", s(r, "eid"));
                b.addProperty("time_type", s(r, "time_type"));
                b.addProperty("time", s(r, "time"));
                b.addProperty("task_id", s(r, "task_id"));
                b.addProperty("report_content", s(r, "report_content"));
                b.addProperty("dp_content", s(r, "dp_content"));
                b.addProperty("progress", s(r, "progress"));
                b.addProperty("pscore", pscore(c.db, s(r, "eid"), s(r, "time_type"), LocalDate.parse(s(r, "start"))));
                list.add(b);
            }
            return list;
        });

        s.route("biz/kpi/list", c -> {
            String eid = c.need("eid", "请选择人员");
            String type = c.need("kpi_time_type", "类型有误");
            LocalDate start = CommonApi.date(c.need("kpi_duration_start", "日期有误"));
            c.user();
            JsonArray list = new JsonArray();
            for (JsonObject k : kpis(c.db, eid, type, start)) {
                list.add(kpiBean(s(k, "id"), s(k, "name"), s(k, "score"), s(k, "percent")));
            }
            // the last row is always the automatic score, weighted by the stored goal percent
            list.add(kpiBean("auto", "自动评分", autoScore(c.db, eid, type, start), goalPercent(c.db, eid, type, start)));
            return list;
        });
        s.route("biz/kpi/add", c -> {
            c.user();
            JsonObject k = new JsonObject();
            k.addProperty("eid", c.need("eid", "请选择人员"));
            k.addProperty("kpi_time_type", c.need("kpi_time_type", "类型有误"));
            k.addProperty("kpi_duration_start", CommonApi.date(c.need("kpi_duration_start", "日期有误")).toString());
            k.addProperty("name", c.need("name", "请输入KPI名称"));
            k.addProperty("score", number(c.need("score", "请输入评分")));
            k.addProperty("percent", number(c.need("percent", "请输入权重")));
            c.db.insert("kpi", k);
            return null;
        });
        s.route("biz/kpi/delete", c -> {
            c.user();
            if (c.db.remove("kpi", c.need("kpi_id", "KPI不存在")) == null) {
                throw Ctx.fail("KPI不存在");
            }
            return null;
        });
        s.route("biz/kpi/setgoalpercent", c -> {
            c.user();
            String eid = c.need("eid", "请选择人员");
            String type = c.need("kpi_time_type", "类型有误");
            String start = CommonApi.date(c.need("kpi_duration_start", "日期有误")).toString();
            String percent = number(c.need("percent", "请输入权重"));
            List<JsonObject> found = c.db.find("goalpercent", g -> eid.equals(s(g, "eid"))
                    && type.equals(s(g, "kpi_time_type")) && start.equals(s(g, "kpi_duration_start")));
            JsonObject g = found.isEmpty() ? new JsonObject() : found.get(0);
            g.addProperty("eid", eid);
            g.addProperty("kpi_time_type", type);
            g.addProperty("kpi_duration_start", start);
            g.addProperty("percent", percent);
            if (found.isEmpty()) {
                c.db.insert("goalpercent", g);
            }
            return null;
        });

        s.route("biz/task/pingjia", c -> {
            c.user();
            JsonObject t = c.db.get("task", c.need("task_id", "任务不存在"));
            if (t == null) {
                throw Ctx.fail("任务不存在");
            }
            t.addProperty("progress", c.need("progress", "请选择评价等级"));
            t.addProperty("progress_detail", c.str("progress_detail"));
            t.addProperty("task_type", "2");
            return null;
        });
    }

    private static JsonObject report(Ctx c) {
        JsonObject r = c.db.get("report", c.need("report_id", "报告不存在"));
        if (r == null) {
            throw Ctx.fail("报告不存在");
        }
        return r;
    }

    /** Local midnight of the day, in millis: the time key the app matches its rows by. */
    static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The last day of the period of the given type (1 year, 2 month, 3 week) that starts on start. */
    static LocalDate periodEnd(String type, LocalDate start) {
        switch (type) {
            case "1":
                return start.plusYears(1).minusDays(1);
            case "2":
                return start.plusMonths(1).minusDays(1);
            case "3":
                return start.plusDays(6);
            default:
                return start;
        }
    }

    private static String number(String text) {
        try {
            Double.parseDouble(text);
            return text.trim();
        } catch (NumberFormatException e) {
            throw Ctx.fail("请输入数字");
        }
    }

    private static JsonObject kpiBean(String id, String name, String score, String percent) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("name", name);
        b.addProperty("score", score);
        b.addProperty("percent", percent);
        return b;
    }

    private static List<JsonObject> kpis(Db db, String eid, String type, LocalDate start) {
        return db.find("kpi", k -> eid.equals(s(k, "eid")) && type.equals(s(k, "kpi_time_type"))
                && start.toString().equals(s(k, "kpi_duration_start")));
    }

    private static String goalPercent(Db db, String eid, String type, LocalDate start) {
        for (JsonObject g : db.find("goalpercent", g -> eid.equals(s(g, "eid")) && type.equals(s(g, "kpi_time_type"))
                && start.toString().equals(s(g, "kpi_duration_start")))) {
            return s(g, "percent");
        }
        return "0";
    }

    /** The average evaluation (A+ 100 ... C 60) of the person's evaluated tasks finished in the period, or 0. */
    private static String autoScore(Db db, String eid, String type, LocalDate start) {
        long from = millis(start);
        long to = millis(periodEnd(type, start).plusDays(1));
        int sum = 0;
        int count = 0;
        for (JsonObject t : db.where("task", "owner_id", eid)) {
            String level = s(t, "progress");
            long finish = TaskApi.millis(s(t, "finish_time"));
            if (level != null && level.matches("[1-5]") && finish >= from && finish < to) {
                sum += 110 - 10 * Integer.parseInt(level);
                count++;
            }
        }
        return String.valueOf(count == 0 ? 0 : sum / count);
    }

    /** The report's score times 100: the KPI rows and the automatic row weighted; "" without any. */
    private static String pscore(Db db, String eid, String type, LocalDate start) {
        List<JsonObject> rows = kpis(db, eid, type, start);
        double total = Double.parseDouble(autoScore(db, eid, type, start))
                * Double.parseDouble(goalPercent(db, eid, type, start)) / 100;
        for (JsonObject k : rows) {
            total += Double.parseDouble(s(k, "score")) * Double.parseDouble(s(k, "percent")) / 100;
        }
        return rows.isEmpty() && total == 0 ? "" : String.valueOf(Math.round(total * 100));
    }
}
