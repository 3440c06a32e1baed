// Part of the back-end stand-in (see StubServer): biz/sign/* (attendance), and the two employee look-ups the attendance count needs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static stub.server.Db.s;

final class SignApi {
    private static final LocalTime WORK_START = LocalTime.of(9, 0);
    private static final LocalTime WORK_END = LocalTime.of(18, 0);

    static void register(StubServer s) {
        s.route("biz/sign/add", c -> {
            JsonObject me = c.user();
            JsonObject sign = new JsonObject();
            sign.addProperty("eid", s(me, "id"));
            sign.addProperty("company_id", s(me, "company_id"));
            sign.addProperty("addr", c.need("addr", "定位失败"));
            sign.addProperty("sign_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("sign", sign);
            return null;
        });
        s.route("biz/sign/query", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject sign : signs(c)) {
                JsonObject b = new JsonObject();
                b.addProperty("addr", s(sign, "addr"));
                b.addProperty("sign_date", time(sign).toLocalDate().toString());
                b.addProperty("sign_time", s(sign, "sign_time"));
                list.add(b);
            }
            return list;
        });
        // Each working day up to today: no sign is an absence, a first sign after 9:00 is late,
        // a last sign before 18:00 is leaving early.
        s.route("biz/sign/analysis", c -> {
            List<JsonObject> signs = signs(c);
            LocalDate end = CommonApi.date(c.need("end_time", "日期有误"));
            LocalDate today = LocalDate.now();
            int late = 0, early = 0, absent = 0;
            for (LocalDate d = CommonApi.date(c.need("start_time", "日期有误")); !d.isAfter(end) && !d.isAfter(today); d = d.plusDays(1)) {
                if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    continue;
                }
                LocalTime first = null, last = null;
                for (JsonObject sign : signs) {
                    LocalDateTime t = time(sign);
                    if (t.toLocalDate().equals(d)) {
                        first = first == null || t.toLocalTime().isBefore(first) ? t.toLocalTime() : first;
                        last = last == null || t.toLocalTime().isAfter(last) ? t.toLocalTime() : last;
                    }
                }
                if (first == null) {
                    absent++;
                    continue;
                }
                late += first.isAfter(WORK_START) ? 1 : 0;
                // today's day is not over yet
                early += last.isBefore(WORK_END) && d.isBefore(today) ? 1 : 0;
            }
            JsonObject b = new JsonObject();
            b.addProperty("late", String.valueOf(late));
            b.addProperty("leaveEarly", String.valueOf(early));
            b.addProperty("absenteeism", String.valueOf(absent));
            return b;
        });
    }

    /** The signs of employee eid (of the caller's company) between start_time and end_time, oldest first. */
    private static List<JsonObject> signs(Ctx c) {
        JsonObject emp = sameCompany(c, c.need("eid", "员工有误"));
        LocalDate start = CommonApi.date(c.need("start_time", "日期有误"));
        LocalDate end = CommonApi.date(c.need("end_time", "日期有误"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sign : c.db.where("sign", "eid", s(emp, "id"))) {
            LocalDate d = time(sign).toLocalDate();
            if (!d.isBefore(start) && !d.isAfter(end)) {
                out.add(sign);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(s(a, "sign_time")), Long.parseLong(s(b, "sign_time"))));
        return out;
    }

    private static JsonObject sameCompany(Ctx c, String eid) {
        JsonObject emp = c.db.get("employee", eid);
        if (emp == null || !s(emp, "company_id").equals(s(c.user(), "company_id"))) {
            throw Ctx.fail("员工不存在");
        }
        return emp;
    }

    private static LocalDateTime time(JsonObject sign) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(s(sign, "sign_time"))), ZoneId.systemDefault());
    }
}
