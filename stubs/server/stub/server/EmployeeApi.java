// Part of the back-end stand-in (see StubServer): biz/employee/* (login, the set-up status, people and their places).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        s.route("biz/employee/resetPassword", c -> {
            String phone = c.need("phone_num", "请输入手机号");
            String code = c.db.verifyCodes.get(phone);
            if (code == null || !code.equals(c.str("verification_code"))) {
                throw Ctx.fail("验证码错误");
            }
            List<JsonObject> found = c.db.where("employee", "mobilephone", phone);
            if (found.isEmpty()) {
                throw Ctx.fail("该手机号未注册");
            }
            found.get(0).addProperty("password", c.need("password", "请输入密码"));
            c.db.verifyCodes.remove(phone);
            return null;
        });
        // An invited person signs in with the phone and the default password 12345678.
        s.route("biz/employee/add", c -> {
            JsonObject me = c.user();
            String phone = c.need("invite_phone", "请输入电话号");
            if (!c.db.where("employee", "mobilephone", phone).isEmpty()) {
                throw Ctx.fail("该手机号已注册");
            }
            JsonObject emp = new JsonObject();
            emp.addProperty("company_id", s(me, "company_id"));
            emp.addProperty("depart_id", s(me, "depart_id"));
            emp.addProperty("employee_name", c.need("invite_name", "请输入名称"));
            emp.addProperty("mobilephone", phone);
            emp.addProperty("password", "12345678");
            emp.addProperty("position_title", EMPLOYEE);
            emp.addProperty("admin", "false");
            emp.addProperty("customer_type", "1");
            c.db.insert("employee", emp);
            JsonObject b = new JsonObject();
            b.addProperty("eid", s(emp, "id"));
            return b;
        });
        s.route("biz/employee/delete", c -> {
            JsonObject emp = colleague(c, c.str("eid"));
            if (s(emp, "id").equals(s(c.user(), "id"))) {
                throw Ctx.fail("不能删除自己");
            }
            c.db.remove("employee", s(emp, "id"));
            c.db.tokens.values().removeIf(eid -> eid.equals(s(emp, "id")));
            return null;
        });
        s.route("biz/employee/setDepart", c -> {
            JsonObject emp = colleague(c, c.str("eid"));
            emp.addProperty("depart_id", s(CompanyApi.ownDepart(c, c.need("did", "请选择部门")), "id"));
            return null;
        });
        s.route("biz/employee/setPosition", c -> {
            JsonObject emp = colleague(c, c.str("eid"));
            String position = c.need("position", "请选择职位");
            if (!POSITIONS.contains(position)) {
                throw Ctx.fail("职位有误");
            }
            emp.addProperty("position_title", position);
            return null;
        });
        s.route("biz/employee/setRelatedDapart", c -> {
            JsonObject emp = colleague(c, c.str("eid"));
            JsonArray related = new JsonArray();
            for (String did : c.need("relate_depart", "请选择部门").split("\\|")) {
                related.add(s(CompanyApi.ownDepart(c, did), "id"));
            }
            emp.add("relate_depart", related);
            return null;
        });
        s.route("biz/employee/getRelatedDapart", c -> {
            JsonObject emp = colleague(c, c.str("eid"));
            JsonArray list = new JsonArray();
            JsonObject own = c.db.get("depart", s(emp, "depart_id"));
            if (own != null) {
                list.add(CompanyApi.departBean(own));
            }
            if (emp.has("relate_depart")) {
                for (JsonElement did : emp.getAsJsonArray("relate_depart")) {
                    JsonObject d = c.db.get("depart", did.getAsString());
                    if (d != null && !did.getAsString().equals(s(emp, "depart_id"))) {
                        list.add(CompanyApi.departBean(d));
                    }
                }
            }
            return list;
        });
        // The people of a department; with qry_type "1" also those of the departments below it.
        s.route("biz/employee/viewEmployees", c -> {
            JsonObject top = CompanyApi.ownDepart(c, c.need("did", "请选择部门"));
            Set<String> departs = new HashSet<>();
            departs.add(s(top, "id"));
            if ("1".equals(c.str("qry_type"))) {
                for (int size = 0; size != departs.size(); ) {
                    size = departs.size();
                    for (JsonObject d : c.db.where("depart", "company_id", s(top, "company_id"))) {
                        if (departs.contains(s(d, "parent_depart"))) {
                            departs.add(s(d, "id"));
                        }
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject e : c.db.find("employee", e -> departs.contains(s(e, "depart_id")))) {
                list.add(employeeBean(e));
            }
            return list;
        });
    }

    static final String EMPLOYEE = "12";
    /** The position codes of the app's PositionType. */
    static final List<String> POSITIONS = Arrays.asList("0", "1", "10", "11", "12");

    /** An employee of the signed-in user's company; else a failure. */
    static JsonObject colleague(Ctx c, String eid) {
        JsonObject emp = c.db.get("employee", eid);
        if (emp == null || !s(emp, "company_id").equals(s(c.user(), "company_id"))) {
            throw Ctx.fail("员工不存在");
        }
        return emp;
    }

    /** An employee as the app's EmployeeBean reads it. */
    static JsonObject employeeBean(JsonObject e) {
        JsonObject b = new JsonObject();
        b.addProperty("employee_id", s(e, "id"));
        for (String key : new String[] {"company_id", "depart_id", "employee_name", "mobilephone", "position_title",
                "customer_type", "headimg", "admin", "telephone"}) {
            b.addProperty(key, s(e, key));
        }
        return b;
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
