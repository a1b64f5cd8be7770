/*
 * Part of the server replacement (see LocalServer): points. A rule of data.json "pointsRules"
 * (by the type the app posts) grants its score once a day to a user; each grant is kept in
 * "pointsLog".
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class PointsRoutes {
    private final LocalServer server;

    PointsRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("POST /index.php/v2/api/Integration/addIntegration", this::addIntegration);
    }

    private LocalServer.Reply addIntegration(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject rule = null;
        for (JsonElement item : server.state.getAsJsonArray("pointsRules")) {
            if (item.getAsJsonObject().get("type").getAsString().equals(request.param("type"))) {
                rule = item.getAsJsonObject();
            }
        }
        if (rule == null) {
            return LocalServer.fail(200, "没有该积分规则");
        }
        String today = LocalDate.now().toString();
        for (JsonElement item : server.state.getAsJsonArray("pointsLog")) {
            JsonObject grant = item.getAsJsonObject();
            if (grant.get("member_id").equals(user.get("id")) && grant.get("type").equals(rule.get("type"))
                    && grant.get("date").getAsString().equals(today)) {
                return LocalServer.fail(200, "今日已获得该积分");
            }
        }
        JsonObject grant = new JsonObject();
        grant.add("member_id", user.get("id"));
        grant.add("type", rule.get("type"));
        grant.addProperty("date", today);
        grant.add("score", rule.get("score"));
        server.state.getAsJsonArray("pointsLog").add(grant);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "");
        reply.add("score", rule.get("score"));
        reply.add("title", rule.get("title"));
        return new LocalServer.Reply(200, reply);
    }
}
