package com.mibelix.problem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.server.Db;

/** Test helper: an employee of the seed signed in, stored the way a login leaves it. */
public final class SignedIn {
    private SignedIn() {
    }

    public static LoginBean as(Backend backend, String eid) throws Exception {
        // RequestJsonBuilder keeps the first context for the process, but each test has a new
        // application whose stored login is another: let it take this test's.
        Field builder = RequestJsonBuilder.class.getDeclaredField("instance");
        builder.setAccessible(true);
        builder.set(null, null);
        JsonObject emp = backend.server.db.get("employee", eid);
        JsonObject depart = backend.server.db.get("depart", Db.s(emp, "depart_id"));
        JsonObject b = new JsonObject();
        b.addProperty("userid", eid);
        b.addProperty("name", Db.s(emp, "employee_name"));
        b.addProperty("position", Db.s(emp, "position_title"));
        b.addProperty("departId", Db.s(emp, "depart_id"));
        b.addProperty("departType", Db.s(depart, "depart_type"));
        b.addProperty("companyId", Db.s(emp, "company_id"));
        b.addProperty("admin", Db.s(emp, "admin"));
        LoginBean user = new Gson().fromJson(b, LoginBean.class);
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        PreferenceUtils.setUuid(RuntimeEnvironment.getApplication(), backend.server.db.login(eid, "另一台设备"));
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_USER", user);
        return user;
    }
}
