/*
 * Part of the server replacement (see LocalServer): the patrol calls of the map screens. A patrol
 * belongs to the member who started it and holds its track ("rule"); check-in events hold their
 * pictures as files of this server. Only members listed in "patrol_inspectors" may patrol (others
 * get HTTP 400). The app parses these replies bare, without the status envelope. Times are in
 * seconds; a month is counted in China's time zone, as the app shows it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.Map;

class PatrolRoutes {

    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);

    private final LocalServer server;

    PatrolRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/api/Patrol", this::current);
        server.routes.put("POST /index.php/api/Patrol", this::start);
        server.routes.put("POST /index.php/api/Patrol/rule", this::track);
        server.routes.put("PUT /index.php/api/Patrol/*", this::finish);
        server.routes.put("GET /index.php/api/Patrol/index/EventList", this::events);
        server.routes.put("GET /index.php/api/Patrol/index/record", this::records);
        server.routes.put("GET /index.php/api/Patrol/index/locus", this::locus);
        server.routes.put("POST /index.php/api/Patrol/uploadEvent", this::checkIn);
        server.routes.put("PUT /index.php/api/Patrol/updateEvent/*", this::remark);
    }

    private JsonArray list(String key) {
        return server.state.getAsJsonArray(key);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The patrol of that id that the member started, or null. */
    private JsonObject patrol(JsonObject user, String id) {
        for (JsonElement patrol : list("patrols")) {
            JsonObject p = patrol.getAsJsonObject();
            if (p.get("id").getAsString().equals(id) && p.get("member_id").getAsString().equals(user.get("id").getAsString())) {
                return p;
            }
        }
        return null;
    }

    private static boolean unfinished(JsonObject patrol) {
        return patrol.get("end_time").getAsLong() == 0;
    }

    /** The logged-in member's unfinished patrol with its track, else an empty object. */
    private LocalServer.Reply current(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        if (!inspector(user)) {
            return LocalServer.fail(400, "无权限");
        }
        JsonObject answer = new JsonObject();
        for (JsonElement patrol : list("patrols")) {
            JsonObject p = patrol.getAsJsonObject();
            if (p.get("member_id").getAsString().equals(user.get("id").getAsString()) && unfinished(p)) {
                answer.addProperty("patrol_id", p.get("id").getAsInt());
                answer.addProperty("start_time", p.get("start_time").getAsLong());
                answer.add("rule", p.get("rule"));
            }
        }
        return new LocalServer.Reply(200, answer);
    }

    private boolean inspector(JsonObject user) {
        return list("patrol_inspectors").contains(user.get("id"));
    }

    /** A new patrol from the start point and address the app sends; answers its patrol_id. */
    private LocalServer.Reply start(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        if (!inspector(user)) {
            return LocalServer.fail(400, "无权限");
        }
        JsonObject patrol = new JsonObject();
        patrol.addProperty("id", nextId(list("patrols")));
        patrol.add("member_id", user.get("id"));
        patrol.addProperty("start_time", now());
        patrol.addProperty("end_time", 0);
        for (String key : new String[]{"start_lat", "start_lng", "start_address"}) {
            patrol.addProperty(key, request.param(key));
        }
        patrol.add("rule", new JsonArray());
        list("patrols").add(patrol);
        JsonObject answer = new JsonObject();
        answer.add("patrol_id", patrol.get("id"));
        return new LocalServer.Reply(200, answer);
    }

    private static int nextId(JsonArray items) {
        int id = 0;
        for (JsonElement item : items) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    /**
     * Appends the uploaded points (JSON body {patrol_id, rule:[{lat, lng}]}) to the patrol's track.
     * Each batch repeats the last point of the one before, so the track joins it; that point is
     * not stored twice.
     */
    private LocalServer.Reply track(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
        JsonObject patrol = patrol(user, body.get("patrol_id").getAsString());
        if (patrol == null || !unfinished(patrol)) {
            return LocalServer.fail(404, "巡查不存在或已结束");
        }
        JsonArray rule = patrol.getAsJsonArray("rule");
        for (JsonElement point : body.getAsJsonArray("rule")) {
            JsonObject stored = new JsonObject();
            stored.addProperty("lat", point.getAsJsonObject().get("lat").getAsString());
            stored.addProperty("lng", point.getAsJsonObject().get("lng").getAsString());
            if (rule.size() == 0 || !rule.get(rule.size() - 1).equals(stored)) {
                rule.add(stored);
            }
        }
        return new LocalServer.Reply(200, LocalServer.ok(new JsonPrimitive(rule.size())));
    }

    /** Ends the patrol of the path's id with the end point and address the app sends. */
    private LocalServer.Reply finish(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject patrol = patrol(user, request.rest);
        if (patrol == null || !unfinished(patrol)) {
            return LocalServer.fail(404, "巡查不存在或已结束");
        }
        for (String key : new String[]{"end_lat", "end_lng", "end_address"}) {
            patrol.addProperty(key, request.param(key));
        }
        patrol.addProperty("end_time", now());
        return new LocalServer.Reply(200, LocalServer.ok(patrol.get("id")));
    }

    /** The check-in events of a patrol of the member, their pictures as this server's addresses. */
    private LocalServer.Reply events(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonArray answer = new JsonArray();
        if (patrol(user, request.param("patrol_id")) != null) {
            for (JsonElement event : list("patrol_events")) {
                if (event.getAsJsonObject().get("patrol_id").getAsString().equals(request.param("patrol_id"))) {
                    answer.add(withAddresses(event.getAsJsonObject()));
                }
            }
        }
        return new LocalServer.Reply(200, answer);
    }

    private JsonObject withAddresses(JsonObject event) {
        JsonObject answer = event.deepCopy();
        JsonArray img = new JsonArray();
        for (JsonElement url : event.getAsJsonArray("img")) {
            img.add(server.absolute(url.getAsString()));
        }
        answer.add("img", img);
        return answer;
    }

    /** The member's patrols started in the month (China time) of the time given in seconds. */
    private LocalServer.Reply records(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        ZonedDateTime month = Instant.ofEpochSecond(Long.parseLong(request.param("time"))).atZone(CHINA);
        JsonArray answer = new JsonArray();
        for (JsonElement patrol : list("patrols")) {
            JsonObject p = patrol.getAsJsonObject();
            ZonedDateTime start = Instant.ofEpochSecond(p.get("start_time").getAsLong()).atZone(CHINA);
            if (p.get("member_id").getAsString().equals(user.get("id").getAsString())
                    && start.getYear() == month.getYear() && start.getMonth() == month.getMonth()) {
                JsonObject record = p.deepCopy();
                record.remove("rule");
                answer.add(record);
            }
        }
        return new LocalServer.Reply(200, answer);
    }

    /** The stored track of a patrol of the member. */
    private LocalServer.Reply locus(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject patrol = patrol(user, request.param("patrol_id"));
        return new LocalServer.Reply(200, patrol == null ? new JsonArray() : patrol.get("rule"));
    }

    /**
     * A check-in (multipart: patrol_id, lat, lng, signin_time, remark, address and image[] files)
     * on an unfinished patrol: its pictures become files of this server. Answers the event's id.
     */
    private LocalServer.Reply checkIn(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject patrol = patrol(user, request.param("patrol_id"));
        if (patrol == null || !unfinished(patrol)) {
            return LocalServer.fail(404, "巡查不存在或已结束");
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", nextId(list("patrol_events")));
        event.add("patrol_id", patrol.get("id"));
        for (String key : new String[]{"lat", "lng", "address", "remark"}) {
            event.addProperty(key, request.param(key));
        }
        event.addProperty("signin_time", Long.parseLong(request.param("signin_time")));
        JsonArray img = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            String name = "patrol-event-" + event.get("id") + "-" + (img.size() + 1) + ".jpg";
            server.state.getAsJsonObject("files").addProperty(name, Base64.getEncoder().encodeToString(file.getValue()));
            img.add("/files/" + name);
        }
        event.add("img", img);
        list("patrol_events").add(event);
        JsonObject answer = new JsonObject();
        answer.add("id", event.get("id"));
        return new LocalServer.Reply(200, answer);
    }

    /** A new remark for an event of one of the member's patrols. */
    private LocalServer.Reply remark(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        for (JsonElement item : list("patrol_events")) {
            JsonObject event = item.getAsJsonObject();
            if (event.get("id").getAsString().equals(request.rest)
                    && patrol(user, event.get("patrol_id").getAsString()) != null) {
                event.addProperty("remark", request.param("remark"));
                return new LocalServer.Reply(200, LocalServer.ok(event.get("id")));
            }
        }
        return LocalServer.fail(404, "事件不存在");
    }
}
