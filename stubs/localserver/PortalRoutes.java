/*
 * Part of the server replacement (see LocalServer): what the home portal and the content viewer
 * ask for: the village's weather, the user's unread mail count and a news item's detail.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PortalRoutes {
    private final LocalServer server;

    PortalRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/v2/api/Weather", this::weather);
        server.routes.put("GET /index.php/v2/api/MemberNotice", this::mails);
        server.routes.put("GET /Api/News/newsDetail/", this::newsDetail);
    }

    /** The weather of the village the app has chosen (its AREA-ID header). */
    private LocalServer.Reply weather(LocalServer.Request request) {
        JsonObject all = server.state.getAsJsonObject("weather");
        if (!all.has(request.header("AREA-ID"))) {
            return LocalServer.fail(404, "没有该村居的天气");
        }
        JsonObject village = all.getAsJsonObject(request.header("AREA-ID"));
        JsonObject weather = new JsonObject();
        weather.add("temperature", village.get("temperature"));
        weather.addProperty("icon_url", server.absolute("/files/" + village.get("icon").getAsString()));
        weather.add("jump_url", village.get("jump_url"));
        return new LocalServer.Reply(200, weather);
    }

    /**
     * The mailbox call; type count answers how many of the user's mails are unread (none for a
     * guest, who sends no token; an unknown token has expired).
     */
    private LocalServer.Reply mails(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null && !request.token().isEmpty()) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        if (!request.param("type").equals("count")) {
            return LocalServer.fail(404, "not found");
        }
        int unread = 0;
        for (JsonElement mail : server.state.getAsJsonArray("mails")) {
            JsonObject row = mail.getAsJsonObject();
            if (user != null && row.get("member_id").equals(user.get("id")) && row.get("is_read").getAsInt() == 0) {
                unread++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("unread", unread);
        return new LocalServer.Reply(200, count);
    }

    /** One news item, its files as the app must load them. */
    private LocalServer.Reply newsDetail(LocalServer.Request request) {
        for (JsonElement item : server.state.getAsJsonArray("news")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(request.param("news_id"))) {
                JsonObject news = item.getAsJsonObject().deepCopy();
                news.addProperty("news_id", news.get("id").getAsString());
                news.addProperty("cover", server.absolute(news.get("cover").getAsString()));
                JsonArray data = new JsonArray();
                data.add(news);
                return new LocalServer.Reply(200, LocalServer.ok(data));
            }
        }
        return LocalServer.fail(404, "文章不存在");
    }
}
