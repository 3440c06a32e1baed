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
        s.route("biz/company/addDepart", c -> {
            String company = s(c.user(), "company_id");
            String parent = c.need("parent_depart", "请选择上级部门");
            if (!"0".equals(parent)) {
                ownDepart(c, parent);
            }
            JsonObject d = depart(c.db, company, c.need("depart_name", "请输入部门名称"), parent, departType(c));
            JsonObject b = new JsonObject();
            b.addProperty("depart_id", s(d, "id"));
            return b;
        });
        s.route("biz/company/updateDepart", c -> {
            JsonObject d = ownDepart(c, c.need("depart_id", "部门不存在"));
            d.addProperty("depart_name", c.need("depart_name", "请输入部门名称"));
            d.addProperty("depart_type", departType(c));
            return null;
        });
        s.route("biz/company/deleteDepart", c -> {
            JsonObject d = ownDepart(c, c.need("did", "部门不存在"));
            if (!c.db.where("depart", "parent_depart", s(d, "id")).isEmpty()) {
                throw Ctx.fail("请先删除下属部门");
            }
            if (!c.db.where("employee", "depart_id", s(d, "id")).isEmpty()) {
                throw Ctx.fail("该部门还有人员");
            }
            c.db.remove("depart", s(d, "id"));
            return null;
        });
    }

    /** A department of the signed-in user's company; else a failure. */
    static JsonObject ownDepart(Ctx c, String did) {
        JsonObject d = c.db.get("depart", did);
        if (d == null || !s(d, "company_id").equals(s(c.user(), "company_id"))) {
            throw Ctx.fail("部门不存在");
        }
        return d;
    }

    /** The app sends the type as depat_type; "1" in the department, "2" below it. */
    private static String departType(Ctx c) {
        String type = c.str("depat_type") != null ? c.str("depat_type") : c.str("depart_type");
        return "2".equals(type) ? "2" : "1";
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
