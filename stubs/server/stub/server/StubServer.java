// Stand-in for the app's back end, which can't be had: a small working HTTP server on loopback that
// stores what it is sent (in memory, optionally seeded from a JSON file) and answers in the app's envelope.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the detail to send (object, list, or null for none), or a Raw reply. */
    public interface Handler {
        Object handle(Ctx ctx);
    }

    /** A failure answer: {status, desc}. */
    public static class ApiException extends RuntimeException {
        final String status;

        public ApiException(String status, String desc) {
            super(desc);
            this.status = status;
        }
    }

    /** A reply sent as it is, outside the envelope (files, pages, the older JSON format). */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(JsonObject obj) {
            return new Raw("application/json;charset=UTF-8", obj.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new Gson();
    public final Db db = new Db();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        Modules.registerAll(this);
    }

    /** Registers an endpoint by its path after the first segment, e.g. "biz/employee/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    /** The address the server answers on, e.g. "http://127.0.0.1:8089/" (for the urls it hands out). */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Ctx ctx = new Ctx(this, ex.getRequestMethod(), ex.getRequestURI(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            Handler handler = routes.get(ctx.route);
            if (handler == null) {
                reply = envelope("000404", "no such endpoint: " + ctx.route, null);
            } else {
                Object detail;
                synchronized (db) {
                    detail = handler.handle(ctx);
                }
                reply = detail instanceof Raw ? (Raw) detail : envelope("000000", null, detail);
            }
        } catch (ApiException e) {
            reply = envelope(e.status, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = envelope("000001", String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Raw envelope(String status, String desc, Object detail) {
        JsonObject obj = new JsonObject();
        obj.addProperty("status", status);
        if (desc != null) {
            obj.addProperty("desc", desc);
        }
        if (detail != null) {
            obj.add("detail", detail instanceof JsonElement ? (JsonElement) detail : GSON.toJsonTree(detail));
        }
        return Raw.json(obj);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Runs the server alone: -Dstub.port (default 8089), -Dstub.data (a seed JSON file). */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        String data = System.getProperty("stub.data");
        if (data != null) {
            server.db.load(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
        }
        int port = server.start(Integer.getInteger("stub.port", 8089));
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
