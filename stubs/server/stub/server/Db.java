// Part of the back-end stand-in (see StubServer): the stores, one table of JSON records per kind.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Db {
    /** table name -> record id -> record. Every record holds its id under "id". */
    private final Map<String, LinkedHashMap<String, JsonObject>> tables = new HashMap<>();
    private long nextId = 1;
    /** login token -> employee id */
    public final Map<String, String> tokens = new HashMap<>();
    /** replaced login token -> where the account signed in since */
    public final Map<String, String> superseded = new HashMap<>();
    /** phone -> verify code last sent */
    public final Map<String, String> verifyCodes = new HashMap<>();

    private LinkedHashMap<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores a new record under a fresh numeric id and returns it. */
    public JsonObject insert(String table, JsonObject record) {
        String id = String.valueOf(nextId++);
        record.addProperty("id", id);
        table(table).put(id, record);
        return record;
    }

    public JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public JsonObject remove(String table, String id) {
        return table(table).remove(id);
    }

    public List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    public List<JsonObject> find(String table, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table).values()) {
            if (where.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The records whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        return find(table, r -> value != null && value.equals(s(r, field)));
    }

    /** A field as a string, or null. */
    public static String s(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new login token for the employee; earlier tokens of the same employee are replaced. */
    public String login(String eid, String where) {
        tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(eid)) {
                superseded.put(e.getKey(), where);
                return true;
            }
            return false;
        });
        String uuid = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uuid, eid);
        return uuid;
    }

    /** Loads records from a seed file: {"table": [record, ...], ...}; each record keeps its "id". */
    public void load(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String id = s(r, "id");
                table(t.getKey()).put(id, r);
                nextId = Math.max(nextId, Long.parseLong(id) + 1);
            }
        }
    }
}
