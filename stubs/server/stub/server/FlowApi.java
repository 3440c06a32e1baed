// Part of the back-end stand-in (see StubServer): biz/category/* (the process-category tree), biz/process/* (flow
// maps; company "0" holds the platform's template library) and the www/flow.html chart page.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import static stub.server.Db.s;

final class FlowApi {
    /** The company of the platform's template processes (ProcessQuryType.YUNYINGBANG). */
    static final String PLATFORM = "0";

    static void register(StubServer s) {
        s.route("biz/category/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cat : c.db.where("category", "company_id", s(c.user(), "company_id"))) {
                list.add(categoryBean(cat));
            }
            return list;
        });
        s.route("biz/category/add", c -> {
            String company = s(c.user(), "company_id");
            String name = c.need("name", "请输入分类名称");
            JsonObject cat = new JsonObject();
            cat.addProperty("company_id", company);
            cat.addProperty("name", name);
            cat.addProperty("parent_id", parent(c, company));
            c.db.insert("category", cat);
            JsonObject d = new JsonObject();
            d.addProperty("id", s(cat, "id"));
            return d;
        });
        s.route("biz/category/update", c -> {
            String company = s(c.user(), "company_id");
            JsonObject cat = category(c, company, c.str("id"));
            String name = c.need("name", "请输入分类名称");
            cat.addProperty("name", name);
            cat.addProperty("parent_id", parent(c, company));
            return null;
        });
        s.route("biz/category/delete", c -> {
            String company = s(c.user(), "company_id");
            JsonObject cat = category(c, company, c.str("id"));
            if (!c.db.where("category", "parent_id", s(cat, "id")).isEmpty()) {
                throw Ctx.fail("该分类下还有子分类");
            }
            if (!c.db.where("process", "category_id", s(cat, "id")).isEmpty()) {
                throw Ctx.fail("该分类下还有流程");
            }
            c.db.remove("category", s(cat, "id"));
            return null;
        });

        s.route("biz/process/add", c -> {
            JsonObject me = c.user();
            JsonObject cat = category(c, s(me, "company_id"), c.str("category_id"));
            JsonElement data = c.params().get("data");
            String name = data != null && data.isJsonObject() ? s(data.getAsJsonObject(), "processmap_name") : null;
            if (name == null || name.trim().isEmpty()) {
                throw Ctx.fail("请输入流程名称");
            }
            JsonObject p = new JsonObject();
            p.addProperty("company_id", s(me, "company_id"));
            p.addProperty("depart_id", s(me, "depart_id"));
            p.addProperty("employee_id", s(me, "id"));
            p.addProperty("category_id", s(cat, "id"));
            p.addProperty("processmap_name", name);
            p.addProperty("chart_xml", "");
            p.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            c.db.insert("process", p);
            return null;
        });
        s.route("biz/process/list", c -> {
            JsonObject me = c.user();
            String company = s(me, "company_id");
            String type = c.need("qry_type", "查询类型有误");
            if ("2".equals(type)) {
                return processBean(c.db, visible(c, company, c.need("mapid", "请选择流程")));
            }
            String category = c.str("category_id");
            boolean all = "1".equals(c.str("all"));
            JsonArray list = new JsonArray();
            for (JsonObject p : c.db.where("process", "company_id", "0".equals(type) ? PLATFORM : company)) {
                if ("1".equals(type) && !all && !Objects.equals(s(me, "depart_id"), s(p, "depart_id"))) {
                    continue;
                }
                if (category == null || category.equals(s(p, "category_id"))) {
                    list.add(processBean(c.db, p));
                }
            }
            return list;
        });
        s.route("biz/process/simpleUpdate", c -> {
            String company = s(c.user(), "company_id");
            JsonObject p = c.db.get("process", c.str("pid"));
            if (p == null || !company.equals(s(p, "company_id"))) {
                throw Ctx.fail("流程不存在");
            }
            String name = c.need("pname", "请输入流程名称");
            JsonObject cat = category(c, company, c.str("category_id"));
            p.addProperty("processmap_name", name);
            p.addProperty("category_id", s(cat, "id"));
            return null;
        });

        // The chart page the app opens in its WebView: the map's name and its chart.
        s.route("www/flow.html", c -> {
            String body;
            try {
                JsonObject p = visible(c, s(c.user(), "company_id"), c.str("processmap_id"));
                String chart = s(p, "chart_xml");
                body = "<h1>" + html(s(p, "processmap_name")) + "</h1><pre id=\"chart\">"
                        + html(chart == null || chart.isEmpty() ? "尚未绘制流程图" : chart) + "</pre>";
            } catch (StubServer.ApiException e) {
                body = "<p>" + html(e.getMessage()) + "</p>";
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>流程图</title></head><body>"
                    + body + "</body></html>";
            return new StubServer.Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The "parent" parameter: "0" for a top-level category, else a category of the company. */
    private static String parent(Ctx c, String company) {
        String parent = c.str("parent");
        return parent == null || parent.isEmpty() || "0".equals(parent) ? "0" : s(category(c, company, parent), "id");
    }

    private static JsonObject category(Ctx c, String company, String id) {
        JsonObject cat = c.db.get("category", id);
        if (cat == null || !company.equals(s(cat, "company_id"))) {
            throw Ctx.fail("请选择分类");
        }
        return cat;
    }

    /** A process of the company or of the platform's library. */
    private static JsonObject visible(Ctx c, String company, String id) {
        JsonObject p = c.db.get("process", id);
        if (p == null || !(company.equals(s(p, "company_id")) || PLATFORM.equals(s(p, "company_id")))) {
            throw Ctx.fail("流程不存在");
        }
        return p;
    }

    /** A category as the app's LiuChengBean reads it. */
    static JsonObject categoryBean(JsonObject cat) {
        JsonObject b = new JsonObject();
        b.addProperty("id", s(cat, "id"));
        b.addProperty("name", s(cat, "name"));
        b.addProperty("parent_id", s(cat, "parent_id"));
        b.addProperty("company_id", s(cat, "company_id"));
        return b;
    }

    /** A process as the app's ProcessBean reads it. */
    static JsonObject processBean(Db db, JsonObject p) {
        JsonObject cat = db.get("category", s(p, "category_id"));
        JsonObject b = new JsonObject();
        b.addProperty("processmap_id", s(p, "id"));
        b.addProperty("processmap_name", s(p, "processmap_name"));
        b.addProperty("category_id", s(p, "category_id"));
        b.addProperty("category_name", cat == null ? "" : s(cat, "name"));
        b.addProperty("chart_xml", s(p, "chart_xml"));
        b.addProperty("create_time", s(p, "create_time"));
        return b;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
