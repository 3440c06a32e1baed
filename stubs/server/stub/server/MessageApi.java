// Part of the back-end stand-in (see StubServer): biz/employee/getMessages, deleteMessage, setMessageRead (the signed-in user's messages, table "message": to_eid, category, content, uname, headimg,
// create_time, read).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.server.Db.s;

final class MessageApi {

    static void register(StubServer s) {
        // qry_type "12": unread counts per category; a category: that category's messages, newest first.
        s.route("biz/employee/getMessages", c -> {
            String eid = s(c.user(), "id");
            List<JsonObject> mine = c.db.where("message", "to_eid", eid);
            JsonArray out = new JsonArray();
            String category = c.str("category");
            if (category == null) {
                Map<String, Integer> counts = new TreeMap<>();
                for (JsonObject m : mine) {
                    if (!"1".equals(s(m, "read"))) {
                        counts.merge(s(m, "category"), 1, Integer::sum);
                    }
                }
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("category", e.getKey());
                    b.addProperty("unreadCount", e.getValue());
                    out.add(b);
                }
                return out;
            }
            mine.sort((a, b) -> Long.compare(Long.parseLong(s(b, "create_time")), Long.parseLong(s(a, "create_time"))));
            for (JsonObject m : mine) {
                if (category.equals(s(m, "category"))) {
                    JsonObject b = new JsonObject();
                    b.addProperty("msg_id", s(m, "id"));
                    b.addProperty("content", s(m, "content"));
                    b.addProperty("create_time", s(m, "create_time"));
                    b.addProperty("uname", s(m, "uname"));
                    b.addProperty("headimg", s(m, "headimg"));
                    b.addProperty("category", category);
                    b.addProperty("is_read", "1".equals(s(m, "read")) ? "1" : "0");
                    out.add(b);
                }
            }
            return out;
        });
        s.route("biz/employee/deleteMessage", c -> {
            c.db.remove("message", s(own(c), "id"));
            return null;
        });
        s.route("biz/employee/setMessageRead", c -> {
            own(c).addProperty("read", "1");
            return null;
        });
    }

    /** The message named by msgid, which must be the signed-in user's. */
    private static JsonObject own(Ctx c) {
        String eid = s(c.user(), "id");
        JsonObject m = c.db.get("message", c.need("msgid", "消息不存在"));
        if (m == null || !eid.equals(s(m, "to_eid"))) {
            throw Ctx.fail("消息不存在");
        }
        return m;
    }
}
