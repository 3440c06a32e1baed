// Part of the back-end stand-in (see StubServer): one request, its parameters and its signed-in user.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Ctx {
    public final StubServer server;
    public final Db db;
    public final String method;
    /** The path after its first segment ("gs", "svc", "ProblemControl"); for *.do, "file.do:action". */
    public final String route;
    public final Map<String, String> query = new HashMap<>();
    /** Text fields of a form or multipart body. */
    public final Map<String, String> form = new HashMap<>();
    /** File parts of a multipart body: name to bytes, and name to file name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public JsonObject body = new JsonObject();

    Ctx(StubServer server, String method, URI uri, String contentType, byte[] raw) {
        this.server = server;
        this.db = server.db;
        this.method = method;
        parsePairs(uri.getRawQuery(), query);
        String path = uri.getPath().replaceFirst("^/+", "");
        int slash = path.indexOf('/');
        String rest = slash < 0 ? path : path.substring(slash + 1);
        if (rest.endsWith(".do")) {
            rest = rest + ":" + query.get("action");
        }
        route = rest;
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(raw, contentType, form, files, fileNames);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(text, form);
        } else if (text.trim().startsWith("{")) {
            body = JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The "params" object of a JSON request (empty when absent). */
    public JsonObject params() {
        return body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : new JsonObject();
    }

    /** A parameter by name, from params, the query or the form; null when absent. */
    public String str(String key) {
        JsonElement e = params().get(key);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return query.containsKey(key) ? query.get(key) : form.get(key);
    }

    /** A parameter that must be present and non-empty; else a failure with the given message. */
    public String need(String key, String desc) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.ApiException("000001", desc);
        }
        return v;
    }

    /** The login token sent with the request. */
    public String uuid() {
        if (body.has("base") && body.getAsJsonObject("base").has("uuid")) {
            return body.getAsJsonObject("base").get("uuid").getAsString();
        }
        return query.containsKey("uuid") ? query.get("uuid") : form.get("uuid");
    }

    /** The signed-in employee: 000002 without a valid token, 000005 when it was replaced by a newer login. */
    public JsonObject user() {
        String uuid = uuid();
        if (uuid != null && db.superseded.containsKey(uuid)) {
            throw new StubServer.ApiException("000005", db.superseded.get(uuid));
        }
        String eid = uuid == null ? null : db.tokens.get(uuid);
        JsonObject user = eid == null ? null : db.get("employee", eid);
        if (user == null) {
            throw new StubServer.ApiException("000002", "请先登录");
        }
        return user;
    }

    public static StubServer.ApiException fail(String desc) {
        return new StubServer.ApiException("000001", desc);
    }
}
