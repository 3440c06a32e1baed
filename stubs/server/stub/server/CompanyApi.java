// Part of the back-end stand-in (see StubServer): biz/company/* (companies and departments).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.server.Db.s;

final class CompanyApi {

    static void register(StubServer s) {
        s.route("biz/company/register", c -> {
            String phone = c.need("phone_num", "请输入手机号");
            String code = c.db.verifyCodes.get(phone);
            if (code == null || !code.equals(c.str("verification_code"))) {
                throw Ctx.fail("验证码错误");
            }
            if (!c.db.where("employee", "mobilephone", phone).isEmpty()) {
                throw Ctx.fail("该手机号已注册");
            }
            JsonObject company = new JsonObject();
            company.addProperty("company_name", c.need("company_name", "请输入公司名称"));
            company.addProperty("hy_type", c.str("hy_type"));
            company.addProperty("gm_type", c.str("gm_type"));
            c.db.insert("company", company);
            JsonObject office = depart(c.db, s(company, "id"), "总经办", "0", "1");
            JsonObject emp = new JsonObject();
            emp.addProperty("company_id", s(company, "id"));
            emp.addProperty("depart_id", s(office, "id"));
            emp.addProperty("employee_name", c.str("username"));
            emp.addProperty("mobilephone", phone);
            emp.addProperty("password", c.need("password", "请输入密码"));
            emp.addProperty("position_title", "");
            emp.addProperty("admin", "true");
            c.db.insert("employee", emp);
            company.addProperty("admin_eid", s(emp, "id"));
            c.db.verifyCodes.remove(phone);
            return EmployeeApi.loginBean(c.db, emp, c.db.login(s(emp, "id"), "另一台设备"));
        });
        s.route("biz/company/viewDeparts", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : c.db.where("depart", "company_id", s(c.user(), "company_id"))) {
                list.add(departBean(d));
            }
            return list;
        });
    }

    static JsonObject depart(Db db, String companyId, String name, String parent, String type) {
        JsonObject d = new JsonObject();
        d.addProperty("company_id", companyId);
        d.addProperty("depart_name", name);
        d.addProperty("parent_depart", parent);
        d.addProperty("depart_type", type);
        JsonObject p = db.get("depart", parent);
        d.addProperty("level", String.valueOf(p == null ? 1 : Integer.parseInt(s(p, "level")) + 1));
        return db.insert("depart", d);
    }

    /** A department as the app's DepartBean reads it. */
    static JsonObject departBean(JsonObject d) {
        JsonObject b = new JsonObject();
        b.addProperty("departId", s(d, "id"));
        b.addProperty("departName", s(d, "depart_name"));
        b.addProperty("parentDepartId", s(d, "parent_depart"));
        b.addProperty("companyId", s(d, "company_id"));
        b.addProperty("departType", s(d, "depart_type"));
        b.addProperty("level", s(d, "level"));
        return b;
    }
}
