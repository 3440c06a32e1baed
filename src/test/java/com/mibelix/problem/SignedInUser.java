/*
 * Stores a message for an employee on the stub server with a fixed sender name, read set to 0 and
 * create_time as the given time in a string.
 */
package com.mibelix.problem;

import com.google.gson.JsonObject;

import static stub.server.Db.s;

/** Test helper: an employee of the seed signed in on the server and saved as the app's login user. */
public final class SignedInUser {
    private SignedInUser() {
    }

    /** Stores a message for the employee on the server. */
    public static JsonObject message(Backend backend, String toEid, String category, String content, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("to_eid", toEid);
        m.addProperty("category", category);
        m.addProperty("content", content);
        m.addProperty("uname", "张经理");
        m.addProperty("create_time", String.valueOf(time));
        m.addProperty("read", "0");
        return backend.server.db.insert("message", m);
    }
}
