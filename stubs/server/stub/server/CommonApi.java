// Part of the back-end stand-in (see StubServer): common/* (verify codes, the week calendar).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Random;

final class CommonApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // The SMS gateway is a stand-in: the code is kept for the phone and written to the log.
        s.route("common/verifycode", c -> {
            String phone = c.need("phonenum", "请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            c.db.verifyCodes.put(phone, code);
            System.out.println("stub server: verify code for " + phone + " is " + code);
            return null;
        });
        s.route("common/qryDayWeek", c -> {
            LocalDate day = date(c.need("day", "日期有误"));
            LocalDate monday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            JsonObject d = weeks(monday.getYear(), monday.getMonthValue());
            String index = String.valueOf((monday.getDayOfMonth() - 1) / 7 + 1);
            d.addProperty("currentWeekIndex", index);
            d.addProperty("year", String.valueOf(monday.getYear()));
            d.addProperty("month", String.valueOf(monday.getMonthValue()));
            d.addProperty("week", index);
            d.addProperty("startDate", monday.toString());
            d.addProperty("endDate", monday.plusDays(6).toString());
            return d;
        });
        s.route("common/qryWeek", c -> {
            try {
                return weeks(Integer.parseInt(c.need("year", "年份有误")), Integer.parseInt(c.need("month", "月份有误")));
            } catch (NumberFormatException e) {
                throw Ctx.fail("年月有误");
            }
        });
    }

    /** The weeks of a month, Monday to Sunday, each belonging to the month of its Monday. */
    static JsonObject weeks(int year, int month) {
        LocalDate first = LocalDate.of(year, month, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        LocalDate thisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonArray list = new JsonArray();
        String current = "1";
        int index = 1;
        for (LocalDate m = first; m.getMonthValue() == month; m = m.plusWeeks(1), index++) {
            JsonObject w = new JsonObject();
            w.addProperty("index", String.valueOf(index));
            w.addProperty("start", m.toString());
            w.addProperty("end", m.plusDays(6).toString());
            list.add(w);
            if (m.equals(thisMonday)) {
                current = String.valueOf(index);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("queryYear", String.valueOf(year));
        d.addProperty("queryMonth", String.valueOf(month));
        d.addProperty("currentWeekIndex", current);
        d.add("weeks", list);
        return d;
    }

    /** A date written y-M-d, leniently (parts need no padding). */
    static LocalDate date(String text) {
        try {
            String[] p = text.trim().split("[- :]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw Ctx.fail("日期有误");
        }
    }
}
