/*
 * Part of the server replacement (see LocalServer): news of data.json "news" in the categories of
 * "news_categories" (lists paged by p and listRows, newest first; all_child=1 takes in the
 * sub-categories), a news item's detail in the shapes its callers read (article link, video,
 * pictures with captions, PDF), which also answers a notice's id (its pictures, PDF, link or
 * video) and the id of the user's document message (its file), the favourites of
 * "news_favourites", the tips of a restricted item, and the village's big events (rows with
 * big_event and the area_id of the AREA-ID header) by year and month. A restricted row (access
 * other than "1") opens for a certified user (is_identity or is_auth 1).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NewsRoutes {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    private final LocalServer server;

    NewsRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /Api/News/getNewsList", this::newsList);
        server.routes.put("GET /Api/NewsCategory/index", this::categories);
        server.routes.put("GET /Api/NewsCollect/index", this::favourites);
        server.routes.put("GET /Api/News/newsDetail/", this::detail);
        server.routes.put("GET /index.php/v2/api/News/index/getNewsTips", this::tips);
        server.routes.put("GET /index.php/v2/api/News", this::bigEvents);
        server.routes.put("GET /index.php/v2/api/News/*", this::bigEvent);
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private JsonObject news(String id) {
        for (JsonElement row : server.state.getAsJsonArray("news")) {
            if (text(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The keys of the row given as pairs of (key in the news detail, key of the row). */
    private static JsonObject asNews(JsonObject row, String... keys) {
        JsonObject news = new JsonObject();
        for (int i = 0; i < keys.length; i += 2) {
            if (row.has(keys[i + 1])) {
                news.add(keys[i], row.get(keys[i + 1]));
            }
        }
        return news;
    }

    /** The news item of the id, else the notice as a news item, else the user's document message (type_id 4) as one. */
    private JsonObject detailRow(String id, JsonObject user) {
        JsonObject found = news(id);
        if (found != null) {
            return found;
        }
        for (JsonElement item : server.state.getAsJsonArray("notices")) {
            JsonObject notice = item.getAsJsonObject();
            if (text(notice, "id").equals(id)) {
                JsonObject news = asNews(notice, "id", "id", "title", "title", "type", "type_id", "create_time", "create_time",
                        "cover", "cover_url", "link", "link", "video_link", "video_link", "pdf_name", "pdf_url");
                JsonArray images = new JsonArray();
                for (JsonElement picture : notice.has("image") ? notice.getAsJsonArray("image") : new JsonArray()) {
                    images.add(asNews(picture.getAsJsonObject(), "image", "url", "image_description", "description"));
                }
                news.add("images", images);
                return news;
            }
        }
        for (JsonElement item : server.state.getAsJsonArray("member_notices")) {
            JsonObject message = item.getAsJsonObject();
            if (user != null && text(message, "id").equals(id) && text(message, "member_id").equals(text(user, "id"))
                    && text(message, "type_id").equals("4")) {
                return asNews(message, "id", "id", "title", "title", "type", "type_id", "create_time", "create_time", "pdf_name", "file_url");
            }
        }
        return null;
    }

    private static boolean certified(JsonObject user) {
        return user != null && (text(user, "is_identity").equals("1") || text(user, "is_auth").equals("1"));
    }

    /** A row of a news list, as the user of the token may open it. */
    private JsonObject listRow(JsonObject news, JsonObject user) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "type", "title", "hit", "create_time"}) {
            row.addProperty(key, text(news, key));
        }
        row.addProperty("news_id", text(news, "id"));
        row.addProperty("type_id", text(news, "type"));
        row.addProperty("cover", server.absolute(text(news, "cover")));
        row.addProperty("access", certified(user) ? "1" : text(news, "access"));
        return row;
    }

    /** The ids given (comma separated) and, with all_child, every category below them. */
    private List<String> categoryIds(String given, boolean allChild) {
        List<String> ids = new ArrayList<>(Arrays.asList(given.split(",")));
        for (int i = 0; allChild && i < ids.size(); i++) {
            for (JsonElement category : server.state.getAsJsonArray("news_categories")) {
                if (text(category.getAsJsonObject(), "pid").equals(ids.get(i))) {
                    ids.add(text(category.getAsJsonObject(), "id"));
                }
            }
        }
        return ids;
    }

    /** Newest first. */
    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return rows;
    }

    /** A page of the category's news (category 0: all news). */
    private LocalServer.Reply newsList(LocalServer.Request request) {
        List<String> ids = categoryIds(request.param("newscat_id"), request.param("all_child").equals("1"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : server.state.getAsJsonArray("news")) {
            JsonObject news = item.getAsJsonObject();
            if (news.has("newscat_id") && (ids.contains("0") || ids.contains(text(news, "newscat_id")))) {
                rows.add(news);
            }
        }
        int page = request.param("p").isEmpty() ? 1 : Integer.parseInt(request.param("p"));
        int size = request.param("listRows").isEmpty() ? 30 : Integer.parseInt(request.param("listRows"));
        JsonObject user = server.userByToken(request.token());
        JsonArray data = new JsonArray();
        for (JsonObject news : sorted(rows).subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
            data.add(listRow(news, user));
        }
        return new LocalServer.Reply(200, LocalServer.ok(data));
    }

    /** The categories under pid, each with its own children under "child". */
    private LocalServer.Reply categories(LocalServer.Request request) {
        JsonArray data = children(request.param("pid"));
        for (JsonElement category : data) {
            category.getAsJsonObject().add("child", children(text(category.getAsJsonObject(), "id")));
        }
        return new LocalServer.Reply(200, LocalServer.ok(data));
    }

    private JsonArray children(String pid) {
        JsonArray children = new JsonArray();
        for (JsonElement category : server.state.getAsJsonArray("news_categories")) {
            if (text(category.getAsJsonObject(), "pid").equals(pid)) {
                children.add(category.deepCopy());
            }
        }
        return children;
    }

    private LocalServer.Reply favourites(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement favourite : server.state.getAsJsonArray("news_favourites")) {
            if (text(favourite.getAsJsonObject(), "member_id").equals(text(user, "id"))) {
                rows.add(news(text(favourite.getAsJsonObject(), "news_id")));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject news : sorted(rows)) {
            data.add(listRow(news, user));
        }
        return new LocalServer.Reply(200, LocalServer.ok(data));
    }

    /** One item in data[0]: its link, video_link, pdf_name and images (with captions), addresses of this server. */
    private LocalServer.Reply detail(LocalServer.Request request) {
        JsonObject news = detailRow(request.param("news_id"), server.userByToken(request.token()));
        if (news == null) {
            return LocalServer.fail(404, "资讯不存在");
        }
        JsonObject item = news.deepCopy();
        item.addProperty("news_id", text(news, "id"));
        item.addProperty("is_share", true);
        item.addProperty("cover", server.absolute(text(news, "cover")));
        if (news.has("pdf_name")) {
            item.addProperty("pdf_name", server.absolute(text(news, "pdf_name")));
        }
        if (news.has("images")) {
            for (JsonElement image : item.getAsJsonArray("images")) {
                image.getAsJsonObject().addProperty("image", server.absolute(text(image.getAsJsonObject(), "image")));
            }
        }
        return LocalServer.okRow(item);
    }

    /** Why the user of the token can't open the item: 0 not logged in, 1 not certified, 2 no right. */
    private LocalServer.Reply tips(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        JsonObject tip = new JsonObject();
        tip.addProperty("level", user == null ? 0 : certified(user) ? 2 : 1);
        tip.addProperty("info", user == null ? "本内容仅供认证居民阅读，您是本社区居民吗？"
                : certified(user) ? "您没有阅读本内容的权限" : "本内容仅供认证居民阅读，您还没有实名认证");
        return new LocalServer.Reply(200, tip);
    }

    /** The village's big events of the year and month (year 0: all; month 0: the whole year), newest first. */
    private LocalServer.Reply bigEvents(LocalServer.Request request) {
        int year = Integer.parseInt(request.param("year"));
        int month = Integer.parseInt(request.param("month"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : server.state.getAsJsonArray("news")) {
            JsonObject news = item.getAsJsonObject();
            ZonedDateTime date = Instant.ofEpochSecond(news.get("create_time").getAsLong()).atZone(CHINA);
            if (news.has("big_event") && text(news, "area_id").equals(request.header("AREA-ID"))
                    && (year == 0 || date.getYear() == year) && (month == 0 || date.getMonthValue() == month)) {
                rows.add(news);
            }
        }
        JsonArray events = new JsonArray();
        for (JsonObject news : sorted(rows)) {
            JsonObject event = new JsonObject();
            event.add("id", news.get("id"));
            event.add("type_id", news.get("type"));
            event.add("title", news.get("title"));
            event.add("create_time", news.get("create_time"));
            JsonArray covers = new JsonArray();
            for (JsonElement image : news.has("images") ? news.getAsJsonArray("images") : new JsonArray()) {
                covers.add(server.absolute(text(image.getAsJsonObject(), "image")));
            }
            if (covers.size() == 0) {
                covers.add(server.absolute(text(news, "cover")));
            }
            event.add("cover_url", covers);
            events.add(event);
        }
        return new LocalServer.Reply(200, events);
    }

    /** A big event's pictures (image: url, description) and PDF (pdf_url). */
    private LocalServer.Reply bigEvent(LocalServer.Request request) {
        JsonObject news = news(request.rest);
        if (news == null) {
            return LocalServer.fail(404, "资讯不存在");
        }
        JsonObject event = new JsonObject();
        event.add("id", news.get("id"));
        event.add("title", news.get("title"));
        JsonArray pictures = new JsonArray();
        for (JsonElement image : news.has("images") ? news.getAsJsonArray("images") : new JsonArray()) {
            JsonObject picture = new JsonObject();
            picture.addProperty("url", server.absolute(text(image.getAsJsonObject(), "image")));
            picture.addProperty("description", text(image.getAsJsonObject(), "image_description"));
            pictures.add(picture);
        }
        event.add("image", pictures);
        if (news.has("pdf_name")) {
            event.addProperty("pdf_url", server.absolute(text(news, "pdf_name")));
        }
        return new LocalServer.Reply(200, event);
    }
}
