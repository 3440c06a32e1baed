// Part of the back-end stand-in (see StubServer): biz/group/* (chat groups of a company's people).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Db.s;

final class GroupApi {

    static void register(StubServer s) {
        // huanxin_id carries the chosen people's ids joined with "|" and stays the group's chat id;
        // the creator is a member too.
        s.route("biz/group/add", c -> {
            JsonObject me = c.user();
            String name = c.need("group_name", "请输入群名称");
            JsonArray members = new JsonArray();
            members.add(s(me, "id"));
            String chatId = c.need("huanxin_id", "请选择人员");
            for (String eid : chatId.split("\\|")) {
                String id = s(EmployeeApi.colleague(c, eid), "id");
                if (!contains(members, id)) {
                    members.add(id);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("company_id", s(me, "company_id"));
            group.addProperty("group_name", name);
            group.addProperty("huanxin_id", chatId);
            group.addProperty("owner", s(me, "id"));
            group.add("members", members);
            group.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("group", group);
            return null;
        });
        // The groups the signed-in user belongs to.
        s.route("biz/group/query", c -> {
            String me = s(c.user(), "id");
            JsonArray list = new JsonArray();
            for (JsonObject g : c.db.find("group", g -> contains(g.getAsJsonArray("members"), me))) {
                JsonObject b = new JsonObject();
                b.addProperty("group_name", s(g, "group_name"));
                b.addProperty("huanxin_id", s(g, "huanxin_id"));
                b.addProperty("create_time", s(g, "create_time"));
                list.add(b);
            }
            return list;
        });
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
