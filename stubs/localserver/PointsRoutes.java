/*
 * Part of the server replacement: the points calls. Points are granted from the rules in data.json
 * ("points".rules: id, type, title, score and how many times a day), asked for by type or by rule
 * id (rule_id), and each grant is recorded in "points".records so that the daily limit holds.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class PointsRoutes {

    private final LocalServer server;

    PointsRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("POST /index.php/v2/api/Integration/addIntegration", this::add);
        server.routes.put("POST /Api/Integration/addIntegration", this::add);
    }

    /**
     * The points of an action (its type, or its rule_id) for the logged-in user: score and title,
     * or status 0 once today's limit is reached.
     */
    private LocalServer.Reply add(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject points = server.state.getAsJsonObject("points");
        boolean byId = request.params.containsKey("rule_id");
        JsonObject rule = null;
        for (JsonElement item : points.getAsJsonArray("rules")) {
            JsonElement key = item.getAsJsonObject().get(byId ? "id" : "type");
            if (key != null && key.getAsString().equals(request.param(byId ? "rule_id" : "type"))) {
                rule = item.getAsJsonObject();
            }
        }
        if (rule == null) {
            return new LocalServer.Reply(200, answer(0, "没有该积分项"));
        }
        String today = LocalDate.now().toString();
        int times = 0;
        for (JsonElement item : points.getAsJsonArray("records")) {
            JsonObject record = item.getAsJsonObject();
            if (record.get("member_id").getAsString().equals(user.get("id").getAsString())
                    && record.get("rule_id").equals(rule.get("id")) && record.get("date").getAsString().equals(today)) {
                times++;
            }
        }
        if (times >= rule.get("daily").getAsInt()) {
            return new LocalServer.Reply(200, answer(0, "今日" + rule.get("title").getAsString() + "积分已达上限"));
        }
        JsonObject record = new JsonObject();
        record.addProperty("member_id", user.get("id").getAsString());
        record.add("rule_id", rule.get("id"));
        record.addProperty("id", request.param("id"));
        record.addProperty("date", today);
        record.add("score", rule.get("score"));
        points.getAsJsonArray("records").add(record);
        JsonObject answer = answer(1, "");
        answer.add("score", rule.get("score"));
        answer.add("title", rule.get("title"));
        return new LocalServer.Reply(200, answer);
    }

    private static JsonObject answer(int status, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }
}
