/*
 * Sets up a signed-in session without the login screen. It logs the employee in on the stub
 * server, then writes the token, user bean and saved credentials into preferences. Other helpers
 * register a fresh company with its admin, read adapter rows, copy intents through a Parcel and
 * read stored fields. Call as after Backend.start and before building an activity that reads the
 * login.
 */
package com.mibelix.problem;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Test helper for the company set-up: a signed-in user on the back-end stand-in, and list rows. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Clears the department cache the app keeps in a static between tests of one run. */
    public static void reset() {
        // Replaces the list instead of clearing it, so no list object is shared with an earlier
        // test.
        AppConstants.nodeList = new ArrayList<>();
    }

    /** Signs the employee in as a login would: token, saved account and user, no cached departments. */
    public static LoginBean as(Backend backend, String eid) {
        JsonObject emp = backend.server.db.get("employee", eid);
        // The department supplies departType. The employee and its department must both exist, or
        // these calls throw NullPointerException.
        JsonObject depart = backend.server.db.get("depart", emp.get("depart_id").getAsString());
        // The server records a login for the employee under a device label and returns the session
        // token.
        String uuid = backend.server.db.login(eid, "另一台设备");
        // Property names follow LoginBean, so Gson can fill the bean from this object.
        JsonObject user = new JsonObject();
        user.addProperty("userid", eid);
        user.addProperty("name", emp.get("employee_name").getAsString());
        user.addProperty("position", emp.get("position_title").getAsString());
        user.addProperty("departId", emp.get("depart_id").getAsString());
        user.addProperty("departType", depart.get("depart_type").getAsString());
        user.addProperty("companyId", emp.get("company_id").getAsString());
        user.addProperty("admin", emp.get("admin").getAsString());
        user.addProperty("uuid", uuid);
        // Marks the first launch done, so the session looks like one after a completed login.
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        PreferenceUtils.setUuid(RuntimeEnvironment.getApplication(), uuid);
        LoginBean bean = new Gson().fromJson(user, LoginBean.class);
        // The same bean, phone number and password are stored under the keys for the saved login.
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_USER", bean);
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_ACCOUNT", emp.get("mobilephone").getAsString());
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_PWD", emp.get("password").getAsString());
        return bean;
    }

    /** A newly registered company's admin (company, 总经办, admin with the given position); returns the id. */
    public static String registrant(Backend backend, String position) {
        JsonObject company = new JsonObject();
        company.addProperty("company_name", "新公司");
        // The insert gives the company an id, which the department and the employee then take.
        backend.server.db.insert("company", company);
        JsonObject office = new JsonObject();
        office.addProperty("company_id", company.get("id").getAsString());
        office.addProperty("depart_name", "总经办");
        // parent_depart 0 makes the office top-level, at level 1.
        office.addProperty("parent_depart", "0");
        office.addProperty("depart_type", "1");
        office.addProperty("level", "1");
        backend.server.db.insert("depart", office);
        JsonObject emp = new JsonObject();
        emp.addProperty("company_id", company.get("id").getAsString());
        emp.addProperty("depart_id", office.get("id").getAsString());
        emp.addProperty("employee_name", "王总");
        emp.addProperty("mobilephone", "13900000009");
        emp.addProperty("password", "abcd1234");
        emp.addProperty("position_title", position);
        emp.addProperty("admin", "true");
        return backend.server.db.insert("employee", emp).get("id").getAsString();
    }

    /** The row a list shows at the position, bound by its adapter (its click listeners set). */
    public static View row(ListView list, int position) {
        // A fresh view from the adapter rather than the one on screen, so it exists even for rows
        // that are not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The intent as the system hands it to another screen: parcelled, so its extras are copies. */
    public static Intent delivered(Intent intent) {
        // Writing to a Parcel and reading back gives an intent whose extras are separate objects,
        // so changes made by the receiving screen do not reach the sender's copy.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is fully read before the parcel is recycled.
        parcel.recycle();
        return copy;
    }

    /** A field of a stored record. */
    public static String field(Backend backend, String table, String id, String field) {
        JsonObject r = backend.server.db.get(table, id);
        // Null both for a missing record and for a missing field.
        return r == null || !r.has(field) ? null : r.get(field).getAsString();
    }
}
