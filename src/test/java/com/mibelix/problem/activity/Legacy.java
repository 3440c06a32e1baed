/*
 * Static helpers for tests of the older screens. They create `pc_user` accounts through
 * `LegacyApi`, sign a user in by putting the parsed `User` into `GlobalModel`, and insert table
 * rows shaped like the server's add actions. They also walk view trees to find adapter lists and
 * buttons and to read list items by their names. Tests create records with these helpers, build a
 * screen, and poll `shown` until the screen displays them.
 */
package com.mibelix.problem.activity;

import com.google.gson.JsonObject;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;

import org.json.JSONObject;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mibelix.model.Problem;
import com.mibelix.model.Process;
import com.mibelix.model.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.LegacyApi;
import com.mibelix.problem.Backend;

import static stub.server.Db.s;

/** Test helper for the older generation: accounts on the server stand-in and a signed-in user. */
final class Legacy {
    private Legacy() {
    }

    /** A new account with password 12345678 and the given roles; the first role is given at creation. */
    static JsonObject account(Backend backend, String adminid, String... roles) {
        // The phone number is "1390000" followed by 1000 plus the current `pc_user` count: the
        // first account gets 13900001000 and the next 13900001001. `roles[0]` is read
        // unconditionally, so at least one role must be given.
        JsonObject u = LegacyApi.newUser(backend.server.db, "1390000" + (1000 + backend.server.db.all("pc_user").size()),
                "12345678", adminid, roles[0]);
        // Later roles are appended in order, so `account(b, null, "0", "3")` yields roles
        // `["0","3"]`.
        for (String role : Arrays.copyOfRange(roles, 1, roles.length)) {
            u.getAsJsonArray("roles").add(role);
        }
        return u;
    }

    /** Signs the account in as the login screens do: the parsed user goes into GlobalModel. */
    static User signIn(JsonObject account) throws Exception {
        // The Gson object is turned into text and parsed again, because `User.getModelByJson`
        // takes an `org.json` `JSONObject`.
        JSONObject jo = new JSONObject(LegacyApi.userJson(account).toString());
        User user = User.getModelByJson(jo);
        GlobalModel.getInstance().setUser(user);
        GlobalModel.getInstance().setRegist(false);
        return user;
    }

    /** Stores a record the way the server's add actions do, with its id also under idKey. */
    static JsonObject add(Backend backend, String table, String idKey, String... pairs) {
        JsonObject r = new JsonObject();
        // Arguments are read as key, value pairs. An odd count throws
        // `ArrayIndexOutOfBoundsException` at `pairs[i + 1]`.
        for (int i = 0; i < pairs.length; i += 2) {
            r.addProperty(pairs[i], pairs[i + 1]);
        }
        // The id that `insert` assigns is read back from `r` and copied under `idKey`. For
        // example, a `pc_task` row gets a `taskid` equal to its `id`.
        backend.server.db.insert(table, r).addProperty(idKey, s(r, "id"));
        return r;
    }

    /** The lists in a view tree that currently have an adapter, in tree order. */
    static List<AdapterView<?>> lists(View root) {
        List<AdapterView<?>> out = new ArrayList<>();
        // An adapter view counts only when it has an adapter, so lists not yet loaded are not
        // returned.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            out.add((AdapterView<?>) root);
        }
        // Children of adapter views are rows, so only other view groups are descended. The walk is
        // depth-first, so index 0 is the first list in the layout.
        if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The items of the lists shown in a screen, each by its name. */
    static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        for (AdapterView<?> list : lists(activity.getWindow().getDecorView())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Problems, process maps and tasks are named by their model's name getter; any
                // other item falls back to `String.valueOf`.
                names.add(item instanceof Problem ? ((Problem) item).getProblemname()
                        : item instanceof Process ? ((Process) item).getProcessmapname()
                        : item instanceof Task ? ((Task) item).getTaskname() : String.valueOf(item));
            }
        }
        return names;
    }

    /** The button with the given text in a view tree, or null. */
    static View button(View root, String text) {
        // Depth-first search: the first `Button` whose text matches exactly wins.
        if (root instanceof android.widget.Button && text.equals(((android.widget.Button) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A problem with one process map of the owner's, as the server's add actions store them. */
    static JsonObject map(Backend backend, JsonObject owner, String problemName, String mapName, String state) {
        // The problem is stored with state "0", and the map links to it through `problemid` as a
        // level "1" map with `fuprocessmapid` "0". Only the map is returned, so callers reach the
        // problem through its `problemid`.
        JsonObject problem = add(backend, "pc_problem", "problemid", "userid", s(owner, "id"),
                "problemname", problemName, "state", "0", "createtime", "2026-12-01 09:00");
        return add(backend, "pc_processmap", "processmapid", "userid", s(owner, "id"),
                "problemid", s(problem, "id"), "processmapname", mapName, "state", state, "level", "1",
                "fuprocessmapid", "0", "remark1", "", "remark2", "", "remark3", "", "groupid", "",
                "createtime", "2026-12-01 10:00");
    }
}
