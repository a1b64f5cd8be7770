/*
 * Part of the server replacement (see LocalServer): the personal centre's unread mail count
 * (data.json "mails" of the user not yet read) and the village's app share text ("appShare").
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PersonalRoutes {
    private final LocalServer server;

    PersonalRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/v2/api/MemberNotice", this::mailCount);
        server.routes.put("GET /Api/AppShare/index", this::appShare);
    }

    /** type=count: how many of the user's mails are unread. */
    private LocalServer.Reply mailCount(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        if (!request.param("type").equals("count")) {
            return LocalServer.fail(404, "not found");
        }
        int unread = 0;
        for (JsonElement item : server.state.getAsJsonArray("mails")) {
            JsonObject mail = item.getAsJsonObject();
            if (mail.get("member_id").equals(user.get("id")) && mail.get("is_read").getAsInt() == 0) {
                unread++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("unread", unread);
        return new LocalServer.Reply(200, reply);
    }

    /** The share title, text and link of the app's village; none configured fails. */
    private LocalServer.Reply appShare(LocalServer.Request request) {
        for (JsonElement item : server.state.getAsJsonArray("appShare")) {
            if (item.getAsJsonObject().get("area_id").getAsString().equals(request.header("AREA-ID"))) {
                JsonArray data = new JsonArray();
                data.add(item);
                return new LocalServer.Reply(200, LocalServer.ok(data));
            }
        }
        return LocalServer.fail(200, "没有分享配置");
    }
}
