// Part of the back-end stand-in (see StubServer): biz/employee/* (login and the set-up status).
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Db.s;

final class EmployeeApi {

    static void register(StubServer s) {
        s.route("biz/employee/login", c -> {
            String phone = c.need("username", "请输入手机号");
            List<JsonObject> found = c.db.where("employee", "mobilephone", phone);
            if (found.isEmpty() || !s(found.get(0), "password").equals(c.str("password"))) {
                throw Ctx.fail("账号或密码错误");
            }
            JsonObject emp = found.get(0);
            return loginBean(c.db, emp, c.db.login(s(emp, "id"), "另一台设备"));
        });
        s.route("biz/employee/qryRegisterStatus", c -> {
            JsonObject me = c.user();
            String company = s(me, "company_id");
            JsonObject depart = c.db.get("depart", s(me, "depart_id"));
            String position = s(me, "position_title");
            String status;
            if (position == null || position.isEmpty()) {
                status = "1";
            } else if (c.db.where("depart", "company_id", company).size() < 2) {
                status = "2";
            } else if ("10".equals(position) && depart != null && "总经办".equals(s(depart, "depart_name"))) {
                status = "5";
            } else if (c.db.where("employee", "company_id", company).size() < 2) {
                status = "3";
            } else {
                status = "4";
            }
            JsonObject d = new JsonObject();
            d.addProperty("status", status);
            return d;
        });
    }

    /** The signed-in user as the app's LoginBean reads it, with the new login token. */
    static JsonObject loginBean(Db db, JsonObject emp, String uuid) {
        JsonObject depart = db.get("depart", s(emp, "depart_id"));
        JsonObject b = new JsonObject();
        b.addProperty("userid", s(emp, "id"));
        b.addProperty("name", s(emp, "employee_name"));
        b.addProperty("position", s(emp, "position_title"));
        b.addProperty("departId", s(emp, "depart_id"));
        b.addProperty("departType", depart == null ? "" : s(depart, "depart_type"));
        b.addProperty("companyId", s(emp, "company_id"));
        b.addProperty("admin", s(emp, "admin"));
        b.addProperty("uuid", uuid);
        return b;
    }
}
