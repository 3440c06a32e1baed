// Part of the back-end stand-in (see StubServer): biz/goal/* (week, month and year goals) and biz/comment/*.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static stub.server.Db.s;

final class GoalApi {

    static void register(StubServer s) {
        // The goal belongs to the signed-in user's company, department and id (the request names none).
        s.route("biz/goal/add", c -> {
            JsonObject user = c.user();
            JsonObject g = new JsonObject();
            g.addProperty("company_id", s(user, "company_id"));
            g.addProperty("depart_id", s(user, "depart_id"));
            g.addProperty("employee_id", s(user, "id"));
            fill(c, g);
            g.addProperty("obj_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("goal", g);
            JsonObject d = new JsonObject();
            d.addProperty("obj_id", s(g, "id"));
            return d;
        });
        s.route("biz/goal/update", c -> {
            fill(c, goal(c));
            return null;
        });
        s.route("biz/goal/delete", c -> {
            c.db.remove("goal", s(goal(c), "id"));
            return null;
        });
        // Department goals by depart_id, personal ones by eid; the period start lies in [start_time, end_time].
        s.route("biz/goal/list", c -> {
            String company = s(c.user(), "company_id");
            String cs = c.need("obj_cs_type", "目标类型有误");
            String owner = "2".equals(cs) ? c.str("eid") : c.str("depart_id");
            String type = c.need("obj_time_type", "时间类型有误");
            LocalDate from = CommonApi.date(c.need("start_time", "日期有误"));
            LocalDate to = CommonApi.date(c.need("end_time", "日期有误"));
            List<JsonObject> found = c.db.find("goal", g -> company.equals(s(g, "company_id")) && cs.equals(s(g, "obj_cs_type"))
                    && owner != null && owner.equals(s(g, "2".equals(cs) ? "employee_id" : "depart_id"))
                    && type.equals(s(g, "obj_time_type"))
                    && !CommonApi.date(s(g, "obj_duration_start")).isBefore(from)
                    && !CommonApi.date(s(g, "obj_duration_start")).isAfter(to));
            JsonObject page = c.body.has("qrybase") ? c.body.getAsJsonObject("qrybase") : new JsonObject();
            int size = page.has("size") ? page.get("size").getAsInt() : found.size();
            int first = page.has("page") ? (page.get("page").getAsInt() - 1) * size : 0;
            JsonArray list = new JsonArray();
            for (int i = Math.max(first, 0); i < found.size() && i < first + size; i++) {
                list.add(goalBean(found.get(i)));
            }
            return list;
        });
        s.route("biz/comment/add", c -> {
            JsonObject user = c.user();
            JsonObject m = new JsonObject();
            m.addProperty("relate_type", c.need("relate_type", "评论对象有误"));
            m.addProperty("relate_id", c.need("relate_id", "评论对象有误"));
            m.addProperty("eid", s(user, "id"));
            m.addProperty("ename", s(user, "employee_name"));
            m.addProperty("message", c.need("message", "请输入评论内容"));
            m.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("comment", m);
            return null;
        });
        s.route("biz/comment/list", c -> {
            c.user();
            String type = c.need("relate_type", "评论对象有误");
            JsonArray list = new JsonArray();
            for (JsonObject m : c.db.where("comment", "relate_id", c.need("relate_id", "评论对象有误"))) {
                if (type.equals(s(m, "relate_type"))) {
                    list.add(m);
                }
            }
            return list;
        });
    }

    /** The goal named by obj_id, in the signed-in user's company. */
    private static JsonObject goal(Ctx c) {
        JsonObject g = c.db.get("goal", c.need("obj_id", "目标不存在"));
        if (g == null || !s(g, "company_id").equals(s(c.user(), "company_id"))) {
            throw Ctx.fail("目标不存在");
        }
        return g;
    }

    /** Copies the goal's text, kind, period and period start (kept as yyyy-MM-dd) from the request. */
    private static void fill(Ctx c, JsonObject g) {
        g.addProperty("title", c.need("title", "请输入目标内容"));
        g.addProperty("obj_detail", c.str("obj_detail"));
        g.addProperty("obj_cs_type", c.need("obj_cs_type", "目标类型有误"));
        g.addProperty("obj_time_type", c.need("obj_time_type", "时间类型有误"));
        g.addProperty("obj_duration_start", CommonApi.date(c.need("obj_duration_start", "日期有误")).toString());
    }

    /** A goal as the app's GoalBean reads it: the period start in epoch millis, like obj_time. */
    static JsonObject goalBean(JsonObject g) {
        JsonObject b = new JsonObject();
        b.addProperty("obj_id", s(g, "id"));
        b.addProperty("depart_id", s(g, "depart_id"));
        b.addProperty("employee_id", s(g, "employee_id"));
        b.addProperty("title", s(g, "title"));
        b.addProperty("obj_detail", s(g, "obj_detail"));
        b.addProperty("obj_cs_type", s(g, "obj_cs_type"));
        b.addProperty("obj_time_type", s(g, "obj_time_type"));
        b.addProperty("obj_duration_start", String.valueOf(CommonApi.date(s(g, "obj_duration_start"))
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        b.addProperty("obj_time", s(g, "obj_time"));
        return b;
    }
}
