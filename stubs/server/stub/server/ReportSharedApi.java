// Part of the back-end stand-in (see StubServer): endpoints the report screens read that other modules own
// (task/list, employee/viewEmployees, comment/*), written here while those modules are missing.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stub.server.Db.s;

final class ReportSharedApi {

    static void register(StubServer s) {
        // the tasks where eid is the owner or a participant and which overlap [start_time, end_time]
        s.route("biz/task/list", c -> {
            c.user();
            String eid = c.need("eid", "请选择人员");
            long from = ReportApi.millis(CommonApi.date(c.need("start_time", "日期有误")));
            long to = ReportApi.millis(CommonApi.date(c.need("end_time", "日期有误")).plusDays(1));
            JsonArray list = new JsonArray();
            for (JsonObject t : c.db.all("task")) {
                String canyu = s(t, "canyu_id");
                boolean mine = eid.equals(s(t, "owner_id")) || (canyu != null && Arrays.asList(canyu.split("\\|")).contains(eid));
                if (mine && millis(s(t, "start_time")) < to && millis(s(t, "finish_time")) >= from) {
                    JsonObject b = t.deepCopy();
                    b.addProperty("task_id", s(t, "id"));
                    JsonObject goal = c.db.get("goal", s(t, "obj_id"));
                    if (goal != null) {
                        b.addProperty("obj_title", s(goal, "title"));
                    }
                    list.add(b);
                }
            }
            return list;
        });
        // the employees of did; with qry_type "1" also those of the departments below it
        s.route("biz/employee/viewEmployees", c -> {
            JsonObject me = c.user();
            List<String> departs = new ArrayList<>();
            departs.add(c.need("did", "请选择部门"));
            for (int i = 0; "1".equals(c.str("qry_type")) && i < departs.size(); i++) {
                for (JsonObject d : c.db.where("depart", "parent_depart", departs.get(i))) {
                    departs.add(s(d, "id"));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject e : c.db.where("employee", "company_id", s(me, "company_id"))) {
                if (departs.contains(s(e, "depart_id"))) {
                    JsonObject b = new JsonObject();
                    for (String k : new String[] {"company_id", "depart_id", "employee_name", "mobilephone",
                            "position_title", "customer_type", "headimg", "admin", "telephone"}) {
                        b.addProperty(k, s(e, k));
                    }
                    b.addProperty("employee_id", s(e, "id"));
                    list.add(b);
                }
            }
            return list;
        });
        s.route("biz/comment/add", c -> {
            JsonObject me = c.user();
            JsonObject m = new JsonObject();
            m.addProperty("relate_type", c.need("relate_type", "类型有误"));
            m.addProperty("relate_id", c.need("relate_id", "对象不存在"));
            m.addProperty("message", c.need("message", "评论内容为空"));
            m.addProperty("eid", s(me, "id"));
            m.addProperty("ename", s(me, "employee_name"));
            m.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("comment", m);
            return null;
        });
        s.route("biz/comment/list", c -> {
            c.user();
            String type = c.need("relate_type", "类型有误");
            JsonArray list = new JsonArray();
            for (JsonObject m : c.db.where("comment", "relate_id", c.need("relate_id", "对象不存在"))) {
                if (type.equals(s(m, "relate_type"))) {
                    list.add(m);
                }
            }
            return list;
        });
    }

    /** A task time: millis, or a date "y-M-d[ H:m]" taken at its day's start. */
    static long millis(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        LocalDate day = CommonApi.date(text);
        return ReportApi.millis(day);
    }
}
