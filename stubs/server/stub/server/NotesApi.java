// Part of the back-end stand-in (see StubServer): biz/notes/* (the notes, their order, state, reminders and
// voice files) and common/addaudio.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stub.server.Db.s;

final class NotesApi {

    static void register(StubServer s) {
        // qry_type 0: the note list (active and ticked-off notes); 1: the recycle bin (status "1").
        s.route("biz/notes/query", c -> {
            String eid = s(c.user(), "id");
            boolean bin = "1".equals(c.str("qry_type"));
            JsonArray notes = new JsonArray();
            for (JsonObject n : ordered(c.db, eid)) {
                if (bin == "1".equals(s(n, "notesStatus"))) {
                    notes.add(view(n));
                }
            }
            JsonObject d = new JsonObject();
            d.add("notes", notes);
            return d;
        });
        s.route("biz/notes/add", c -> {
            String eid = s(c.user(), "id");
            String type = c.str("notesType");
            JsonObject n = create(c.db, eid, type == null ? "0" : type, c.str("notesContent"));
            return id(n);
        });
        s.route("common/addaudio", c -> {
            String eid = s(c.user(), "id");
            byte[] audio = c.files.get("myfiles");
            if (audio == null || audio.length == 0) {
                throw Ctx.fail("请选择语音文件");
            }
            JsonObject n = create(c.db, eid, "1", "");
            n.addProperty("audio", Base64.getEncoder().encodeToString(audio));
            return id(n);
        });
        s.route("biz/notes/down", c -> {
            JsonObject n = own(c);
            String audio = s(n, "audio");
            if (audio == null) {
                throw Ctx.fail("没有语音");
            }
            return new StubServer.Raw("application/octet-stream", Base64.getDecoder().decode(audio));
        });
        // index moves the note that many places down the list (negative: up).
        s.route("biz/notes/order", c -> {
            JsonObject n = own(c);
            List<JsonObject> list = ordered(c.db, s(n, "userId"));
            list.removeIf(r -> "1".equals(s(r, "notesStatus")) && r != n);
            int from = list.indexOf(n);
            int to = Math.max(0, Math.min(list.size() - 1, from + Integer.parseInt(c.need("index", "位置有误"))));
            list.remove(from);
            list.add(to, n);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).addProperty("order", i);
            }
            return null;
        });
        s.route("biz/notes/update", c -> {
            JsonObject n = own(c);
            if (c.str("notesStatus") != null) {
                n.addProperty("notesStatus", c.str("notesStatus"));
            }
            if (c.str("notesContent") != null) {
                n.addProperty("notesContent", c.str("notesContent"));
            }
            return null;
        });
        s.route("biz/notes/delete", c -> {
            c.db.remove("note", s(own(c), "id"));
            return null;
        });
        s.route("biz/notes/remind", c -> {
            JsonObject n = own(c);
            n.addProperty("remindTime", c.need("remindTime", "请选择提醒时间"));
            n.addProperty("circulation", c.str("circulation"));
            n.addProperty("remind", c.str("remind"));
            return null;
        });
        // The person's reminder settings: how often, how many minutes apart, which tone.
        s.route("biz/notes/reminds", c -> {
            String eid = s(c.user(), "id");
            List<JsonObject> found = c.db.where("noteSetting", "userId", eid);
            JsonObject set = found.isEmpty() ? c.db.insert("noteSetting", new JsonObject()) : found.get(0);
            set.addProperty("userId", eid);
            set.addProperty("frequency", c.need("frequency", "请选择提醒次数"));
            set.addProperty("intervals", c.need("intervals", "请选择提醒间隔"));
            set.addProperty("cueTone", c.need("cueTone", "请选择提示音"));
            return null;
        });
    }

    /** A new note at the top of the user's list. */
    private static JsonObject create(Db db, String eid, String type, String content) {
        List<JsonObject> mine = ordered(db, eid);
        JsonObject n = new JsonObject();
        n.addProperty("userId", eid);
        n.addProperty("notesType", type);
        n.addProperty("notesContent", content == null ? "" : content);
        n.addProperty("notesStatus", "0");
        n.addProperty("createTime", System.currentTimeMillis());
        n.addProperty("order", mine.isEmpty() ? 0 : mine.get(0).get("order").getAsInt() - 1);
        return db.insert("note", n);
    }

    /** The note named by notesId, if it belongs to the signed-in user. */
    private static JsonObject own(Ctx c) {
        String eid = s(c.user(), "id");
        JsonObject n = c.db.get("note", c.need("notesId", "请选择便签"));
        if (n == null || !eid.equals(s(n, "userId"))) {
            throw Ctx.fail("便签不存在");
        }
        return n;
    }

    private static List<JsonObject> ordered(Db db, String eid) {
        List<JsonObject> list = db.where("note", "userId", eid);
        list.sort(Comparator.comparingInt(n -> n.get("order").getAsInt()));
        return list;
    }

    private static JsonObject id(JsonObject n) {
        JsonObject d = new JsonObject();
        d.addProperty("notesId", s(n, "id"));
        return d;
    }

    /** A note as the app reads it (NotesBean); the audio bytes stay on the server. */
    private static JsonObject view(JsonObject n) {
        JsonObject v = new JsonObject();
        v.addProperty("notesId", s(n, "id"));
        v.addProperty("userId", Integer.parseInt(s(n, "userId")));
        for (String k : new String[]{"notesType", "notesContent", "notesStatus", "remindTime", "circulation"}) {
            if (n.has(k) && !n.get(k).isJsonNull()) {
                v.add(k, n.get(k));
            }
        }
        v.add("createTime", n.get("createTime"));
        return v;
    }
}
