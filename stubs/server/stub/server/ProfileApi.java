// Part of the back-end stand-in (see StubServer): one's own profile and password, the company's name and certification, the app's newest version.
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Db.s;

final class ProfileApi {

    static void register(StubServer s) {
        s.route("biz/employee/viewEmployee", c -> {
            JsonObject me = c.user();
            JsonObject emp = c.db.get("employee", c.need("eid", "员工有误"));
            if (emp == null || !s(emp, "company_id").equals(s(me, "company_id"))) {
                throw Ctx.fail("员工不存在");
            }
            JsonObject company = c.db.get("company", s(emp, "company_id"));
            JsonObject admin = c.db.get("employee", s(company, "admin_eid"));
            JsonObject depart = c.db.get("depart", s(emp, "depart_id"));
            JsonObject b = new JsonObject();
            b.addProperty("employee_name", s(emp, "employee_name"));
            b.addProperty("mobilephone", s(emp, "mobilephone"));
            b.addProperty("email", s(emp, "email"));
            b.addProperty("headimg", s(emp, "headimg"));
            b.addProperty("company_id", s(emp, "company_id"));
            b.addProperty("cname", s(company, "company_name"));
            b.addProperty("admin_name", s(admin, "employee_name"));
            b.addProperty("depart_name", s(depart, "depart_name"));
            return b;
        });
        s.route("biz/employee/updateEmployee", c -> {
            JsonObject me = c.user();
            String phone = c.str("phone");
            if (phone != null && !phone.equals(s(me, "mobilephone")) && !c.db.where("employee", "mobilephone", phone).isEmpty()) {
                throw Ctx.fail("该手机号已注册");
            }
            me.addProperty("employee_name", c.need("ename", "请输入姓名"));
            copy(c, me, "email", "email");
            copy(c, me, "headimg", "headimg");
            copy(c, me, "phone", "mobilephone");
            return null;
        });
        s.route("biz/employee/updatePassword", c -> {
            c.user().addProperty("password", c.need("password", "请输入密码"));
            return null;
        });
        s.route("biz/company/update", c -> {
            JsonObject company = c.db.get("company", c.need("cid", "公司有误"));
            if (company == null || !s(company, "id").equals(s(manager(c), "company_id"))) {
                throw Ctx.fail("公司不存在");
            }
            copy(c, company, "company_name", "company_name");
            copy(c, company, "gm_type", "gm_type");
            copy(c, company, "hy_type", "hy_type");
            copy(c, company, "logo", "logo");
            copy(c, company, "telephone", "telephone");
            return null;
        });
        // One certification per company: qryAuth fails while there is none (the app then offers
        // to add one), addAuth refuses a second, updateAuth changes the one there is.
        s.route("biz/company/qryAuth", c -> {
            JsonObject auth = auth(c.db, s(c.user(), "company_id"));
            if (auth == null) {
                throw Ctx.fail("未认证");
            }
            JsonObject b = new JsonObject();
            for (String key : new String[] {"auth_result", "authname", "authtype", "company_id", "idcard", "licence"}) {
                b.addProperty(key, s(auth, key));
            }
            return b;
        });
        s.route("biz/company/addAuth", c -> {
            String company = s(manager(c), "company_id");
            if (auth(c.db, company) != null) {
                throw Ctx.fail("已提交认证");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("company_id", company);
            auth.addProperty("auth_result", "0");
            fillAuth(c, auth);
            c.db.insert("auth", auth);
            return null;
        });
        s.route("biz/company/updateAuth", c -> {
            JsonObject auth = auth(c.db, s(manager(c), "company_id"));
            if (auth == null) {
                throw Ctx.fail("未认证");
            }
            fillAuth(c, auth);
            auth.addProperty("auth_result", "0");
            return null;
        });
        // The newest release for the os among those stored; "0" while none is.
        s.route("version/newest", c -> {
            String os = c.need("os", "系统有误");
            JsonObject newest = null;
            for (JsonObject v : c.db.where("version", "os", os)) {
                if (newest == null || Integer.parseInt(s(v, "version")) > Integer.parseInt(s(newest, "version"))) {
                    newest = v;
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("version", newest == null ? "0" : s(newest, "version"));
            b.addProperty("path", s(newest, "path"));
            return b;
        });
    }

    /** The caller, who must be the company's administrator or manager. */
    static JsonObject manager(Ctx c) {
        JsonObject me = c.user();
        if (!"true".equals(s(me, "admin")) && !"0".equals(s(me, "position_title"))) {
            throw Ctx.fail("无权限");
        }
        return me;
    }

    private static JsonObject auth(Db db, String company) {
        List<JsonObject> found = db.where("auth", "company_id", company);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void fillAuth(Ctx c, JsonObject auth) {
        auth.addProperty("authname", c.need("authname", "请输入认证姓名"));
        auth.addProperty("idcard", c.need("idcard", "请输入身份证号"));
        auth.addProperty("licence", c.need("licence", "请上传您的营业执照"));
        auth.addProperty("authtype", c.need("authtype", "请选择类型"));
    }

    /** Copies a parameter that was sent into the record's field. */
    private static void copy(Ctx c, JsonObject record, String param, String field) {
        String v = c.str(param);
        if (v != null) {
            record.addProperty(field, v);
        }
    }
}
