/*
 * Part of the server replacement (see LocalServer): the notice board of a village, from data.json
 * "notices" and "notice_categories". The list is the type=column answer of ShellRoutes' notice
 * call (pinned first, then the newest, ten a page, by category and keyword); a notice's detail
 * carries what its type shows (link, video link, pictures, document).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class NoticeRoutes {
    private static final int PAGE_ROWS = 10;
    private final LocalServer server;

    NoticeRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/v2/api/NoticeCategory", request -> new LocalServer.Reply(200, server.state.get("notice_categories")));
        server.routes.put("GET /index.php/v2/api/Notice/*", this::detail);
    }

    /** A page (p) of the area's notices; notice_cat_id 0 means every category, a keyword is looked for in the titles. */
    LocalServer.Reply column(LocalServer.Request request, JsonObject area) {
        String category = request.param("notice_cat_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : server.state.getAsJsonArray("notices")) {
            JsonObject row = item.getAsJsonObject();
            if (area != null && row.get("area_id").getAsString().equals(area.get("id").getAsString())
                    && (category.isEmpty() || category.equals("0") || category.equals(row.get("category_id").getAsString()))
                    && row.get("title").getAsString().contains(request.param("keyword"))) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject row) -> -row.get("is_top").getAsInt())
                .thenComparingLong(row -> -row.get("create_time").getAsLong()));
        int page = request.param("p").isEmpty() ? 1 : Integer.parseInt(request.param("p"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_ROWS; i < Math.min(found.size(), page * PAGE_ROWS); i++) {
            rows.add(withFiles(found.get(i)));
        }
        return new LocalServer.Reply(200, rows);
    }

    private LocalServer.Reply detail(LocalServer.Request request) {
        for (JsonElement item : server.state.getAsJsonArray("notices")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(request.rest)) {
                return new LocalServer.Reply(200, withFiles(item.getAsJsonObject()));
            }
        }
        return LocalServer.fail(404, "公告不存在");
    }

    /** A copy of the notice whose cover, pictures and document are addresses of this server. */
    private JsonObject withFiles(JsonObject notice) {
        JsonObject copy = notice.deepCopy();
        for (String key : new String[]{"cover_url", "pdf_url"}) {
            if (copy.has(key)) {
                copy.addProperty(key, server.absolute(copy.get(key).getAsString()));
            }
        }
        if (copy.has("image")) {
            for (JsonElement picture : copy.getAsJsonArray("image")) {
                picture.getAsJsonObject().addProperty("url", server.absolute(picture.getAsJsonObject().get("url").getAsString()));
            }
        }
        return copy;
    }
}
