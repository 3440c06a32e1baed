// Part of the back-end stand-in (see StubServer): biz/task/* (add, list, updateV2, singleQuery),
// common/upload and the uploaded files (gs/files/<id>).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static stub.server.Db.s;

final class TaskApi {
    private static final String[] FIELDS = {"owner_id", "canyu_id", "task_name", "task_detail", "obj_id",
            "obj_time_type", "processmap_id", "relate_docs", "start_time", "finish_time"};

    static void register(StubServer s) {
        s.route("biz/task/add", c -> {
            JsonObject me = c.user();
            c.need("task_name", "请填写任务名称");
            JsonObject t = new JsonObject();
            t.addProperty("company_id", s(me, "company_id"));
            t.addProperty("employee_id", s(me, "id"));
            t.addProperty("owner_id", s(me, "id"));
            t.addProperty("canyu_id", "");
            t.addProperty("relate_docs", "");
            t.addProperty("task_type", "1");
            t.addProperty("progress", "");
            t.addProperty("task_time", String.valueOf(System.currentTimeMillis()));
            t.add("canyu_read", new JsonObject());
            set(c, t);
            c.db.insert("task", t);
            t.addProperty("huanxin_id", s(t, "id"));
            JsonObject d = new JsonObject();
            d.addProperty("task_id", s(t, "id"));
            return d;
        });
        s.route("biz/task/updateV2", c -> {
            set(c, task(c, c.need("task_id", "任务不存在")));
            return null;
        });
        // The task, marked read for the signed-in participant.
        s.route("biz/task/singleQuery", c -> {
            JsonObject t = task(c, c.need("tid", "任务不存在"));
            t.getAsJsonObject("canyu_read").addProperty(s(c.user(), "id"), "1");
            return bean(c.db, t);
        });
        // Tasks the employee owns or takes part in whose time overlaps [start_time, end_time].
        s.route("biz/task/list", c -> {
            String eid = c.need("eid", "请选择人员");
            long start = millis(c.need("start_time", "请选择开始时间"));
            long end = millis(c.need("end_time", "请选择结束时间"));
            JsonArray out = new JsonArray();
            for (JsonObject t : c.db.where("task", "company_id", s(c.user(), "company_id"))) {
                boolean mine = eid.equals(s(t, "owner_id")) || ("|" + s(t, "canyu_id") + "|").contains("|" + eid + "|");
                if (mine && millis(s(t, "start_time")) <= end && millis(s(t, "finish_time")) >= start) {
                    out.add(bean(c.db, t));
                }
            }
            return out;
        });
        s.route("common/upload", c -> {
            JsonObject me = c.user();
            byte[] bytes = c.files.get("myfiles");
            if (bytes == null) {
                throw Ctx.fail("请选择文件");
            }
            JsonObject f = new JsonObject();
            f.addProperty("owner", s(me, "id"));
            f.addProperty("fileName", c.fileNames.get("myfiles"));
            c.db.insert("file", f);
            String id = s(f, "id");
            f.addProperty("url", c.server.base() + "gs/files/" + id);
            c.server.route("files/" + id, g -> new StubServer.Raw("application/octet-stream", bytes));
            JsonObject d = new JsonObject();
            d.addProperty("fileid", id);
            d.addProperty("fileName", s(f, "fileName"));
            d.addProperty("fileUrl", s(f, "url"));
            JsonArray out = new JsonArray();
            out.add(d);
            return out;
        });
    }

    /** Copies the task fields present in the request; times are kept as milliseconds. */
    private static void set(Ctx c, JsonObject t) {
        for (String f : FIELDS) {
            String v = c.str(f);
            if (v != null) {
                t.addProperty(f, f.endsWith("_time") ? String.valueOf(millis(v)) : v);
            }
        }
    }

    /** The task of the signed-in user's company with that id. */
    private static JsonObject task(Ctx c, String id) {
        JsonObject t = c.db.get("task", id);
        if (t == null || !s(t, "company_id").equals(s(c.user(), "company_id"))) {
            throw Ctx.fail("任务不存在");
        }
        return t;
    }

    /** A task as the app's TaskBean reads it. */
    private static JsonObject bean(Db db, JsonObject t) {
        JsonObject b = new JsonObject();
        b.addProperty("task_id", s(t, "id"));
        for (String f : new String[]{"task_name", "task_detail", "employee_id", "owner_id", "canyu_id", "obj_id",
                "obj_time_type", "processmap_id", "start_time", "finish_time", "task_time", "task_type", "progress",
                "huanxin_id"}) {
            b.addProperty(f, s(t, f));
        }
        JsonObject goal = db.get("goal", s(t, "obj_id"));
        b.addProperty("obj_title", goal == null ? "" : s(goal, "title"));
        b.add("owner", employee(db.get("employee", s(t, "owner_id"))));
        JsonArray canyu = new JsonArray();
        for (String eid : s(t, "canyu_id").split("\\|")) {
            JsonObject e = db.get("employee", eid);
            if (e != null) {
                JsonObject p = employee(e);
                String read = s(t.getAsJsonObject("canyu_read"), eid);
                p.addProperty("canyuReadStatus", read == null ? "0" : read);
                canyu.add(p);
            }
        }
        b.add("canyu", canyu);
        JsonArray docs = new JsonArray();
        for (String fid : s(t, "relate_docs").split("\\|")) {
            JsonObject f = db.get("file", fid);
            if (f != null) {
                JsonObject d = new JsonObject();
                d.addProperty("doc_id", fid);
                d.addProperty("doc_name", s(f, "fileName"));
                d.addProperty("doc_url", s(f, "url"));
                docs.add(d);
            }
        }
        b.add("relate_docs", docs);
        b.addProperty("unMsg", "");
        return b;
    }

    private static JsonObject employee(JsonObject e) {
        JsonObject b = new JsonObject();
        if (e != null) {
            for (String f : new String[]{"admin", "company_id", "customer_type", "depart_id", "email", "employee_name",
                    "headimg", "mobilephone", "position_title", "telephone"}) {
                b.addProperty(f, s(e, f));
            }
            b.addProperty("employee_id", s(e, "id"));
        }
        return b;
    }

    /** A time sent as milliseconds or as yyyy-MM-dd[ HH:mm]. */
    static long millis(String text) {
        String v = text.trim();
        if (v.matches("\\d{9,}")) {
            return Long.parseLong(v);
        }
        String[] p = v.split("[- :]");
        try {
            return LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                    p.length > 3 ? Integer.parseInt(p[3]) : 0, p.length > 4 ? Integer.parseInt(p[4]) : 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw Ctx.fail("时间有误");
        }
    }
}
