/*
 * Part of the server replacement (see LocalServer): the hot chats (民意汇聚) of data.json "hotchats".
 * A row is a topic: the question (member_id, tag_id, content, img: file names), its review status
 * ("1" passed, "0" refused, else waiting), is_finish, the members who liked it and its thread of
 * answers (role "2") and follow-up questions (role "1"). What the app posts is stored there, its
 * pictures under "files". Also the like, which the app asks for through the points call "addlike"
 * (a hot-chat push is read through MailboxRoutes).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class HotChatRoutes {
    private static final String POINTS = "POST /index.php/v2/api/Integration/addIntegration";
    private final LocalServer server;

    HotChatRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/api/Hotchat", this::list);
        server.routes.put("POST /index.php/v2/api/Hotchat", this::post);
        server.routes.put("GET /Api/Hotchat/hotchatDetail", this::detail);
        server.routes.put("GET /Api/Hotchat/closeHotchat", this::close);
        // Likes go through the points call "addlike": the points route (registered before) grants their points.
        final LocalServer.Route points = server.routes.get(POINTS);
        server.routes.put(POINTS, request -> request.param("type").equals("addlike") ? like(request, points) : points.answer(request));
    }

    private JsonArray rows() {
        return server.state.getAsJsonArray("hotchats");
    }

    private JsonObject row(String id) {
        for (JsonElement row : rows()) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(int status, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }

    private static String memberId(JsonObject user) {
        return user == null ? "" : user.get("id").getAsString();
    }

    private static String time(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(seconds * 1000));
    }

    /** One entry of a thread as the app reads it: who, what, when and the pictures' addresses. */
    private JsonObject entry(JsonObject from, String role, String name, String avatar, String finish) {
        JsonObject entry = new JsonObject();
        entry.addProperty("role", role);
        entry.addProperty("name", name);
        entry.addProperty("head_url", avatar);
        entry.add("content", from.get("content"));
        entry.add("create_time", from.get("create_time"));
        entry.addProperty("format_create_time", time(from.get("create_time").getAsLong()));
        entry.addProperty("is_finish", finish);
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : from.getAsJsonArray("img")) {
            pictures.add(server.absolute("/files/" + picture.getAsString()));
        }
        entry.add("img", pictures);
        return entry;
    }

    /** The question, then the answers and follow-ups; the member's name and avatar come from "users". */
    private JsonArray thread(JsonObject row) {
        String name = "游客";
        String avatar = "";
        for (JsonElement user : server.state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals(row.get("member_id").getAsString())) {
                name = user.getAsJsonObject().get("name").getAsString();
                avatar = user.getAsJsonObject().get("avatar").getAsString();
            }
        }
        String finish = row.get("is_finish").getAsString();
        JsonArray thread = new JsonArray();
        thread.add(entry(row, "1", name, avatar, finish));
        for (JsonElement item : row.getAsJsonArray("thread")) {
            JsonObject reply = item.getAsJsonObject();
            boolean answer = reply.get("role").getAsString().equals("2");
            thread.add(entry(reply, reply.get("role").getAsString(), answer ? reply.get("name").getAsString() : name, answer ? "" : avatar, finish));
        }
        return thread;
    }

    /**
     * A page (listRows, p from 1; 0 is the first page too) of the area's topics, newest first: those
     * that passed review and the caller's own, of one tag unless tag is empty or "0". showPerson=1
     * gives the caller's own topics only, which needs a login.
     */
    private LocalServer.Reply list(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        boolean own = request.param("showPerson").equals("1");
        if (own && user == null) {
            return LocalServer.fail(401, "请先登录");
        }
        String tag = request.param("tag");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : rows()) {
            JsonObject row = item.getAsJsonObject();
            boolean mine = user != null && row.get("member_id").getAsString().equals(memberId(user));
            boolean shown = own ? mine : row.get("area_id").getAsString().equals(request.header("AREA-ID"))
                    && (mine || row.get("status").getAsString().equals("1"));
            if (shown && (tag.isEmpty() || tag.equals("0") || row.get("tag_id").getAsString().equals(tag))) {
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        int size = Integer.parseInt(request.param("listRows"));
        int page = Math.max(1, Integer.parseInt(request.param("p")));
        JsonArray answer = new JsonArray();
        for (JsonObject row : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            JsonObject topic = new JsonObject();
            for (String key : new String[]{"id", "member_id", "tag_id", "status", "is_finish"}) {
                topic.add(key, row.get(key));
            }
            JsonArray likes = row.getAsJsonArray("likes");
            topic.addProperty("like_count", likes.size());
            topic.addProperty("is_like", user != null && likes.contains(user.get("id")) ? 1 : 0);
            topic.addProperty("points", row.has("points") ? row.get("points").getAsInt() : 0);
            topic.add("data", thread(row));
            answer.add(topic);
        }
        return new LocalServer.Reply(200, answer);
    }

    /**
     * A new topic of the area (waiting for review), or with hotchat_id a follow-up question on the
     * member's own open topic. Guests may post where the area allows it (hotchat_release 1). Each
     * picture part is kept under "files" and named in the entry's img.
     */
    private LocalServer.Reply post(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        boolean guests = false;
        for (JsonElement area : server.state.getAsJsonArray("areas")) {
            guests |= area.getAsJsonObject().get("id").getAsString().equals(request.header("AREA-ID"))
                    && area.getAsJsonObject().get("hotchat_release").getAsString().equals("1");
        }
        if (user == null && (!request.token().isEmpty() || !guests)) {
            return LocalServer.fail(401, "请先登录");
        }
        if (request.param("content").trim().isEmpty()) {
            return new LocalServer.Reply(200, answer(0, "请输入内容"));
        }
        JsonObject topic = request.param("hotchat_id").isEmpty() ? null : row(request.param("hotchat_id"));
        if (!request.param("hotchat_id").isEmpty() && (topic == null || !topic.get("member_id").getAsString().equals(memberId(user))
                || topic.get("is_finish").getAsString().equals("1"))) {
            return new LocalServer.Reply(200, answer(0, "该话题不能继续提问"));
        }
        long id = 0;
        for (JsonElement row : rows()) {
            id = Math.max(id, row.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("content", request.param("content"));
        entry.addProperty("create_time", System.currentTimeMillis() / 1000);
        String owner = topic == null ? String.valueOf(id + 1) : topic.get("id").getAsString() + "-" + (topic.getAsJsonArray("thread").size() + 1);
        JsonArray pictures = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            String name = "hotchat-" + owner + "-" + (pictures.size() + 1) + ".jpg";
            server.state.getAsJsonObject("files").addProperty(name, Base64.getEncoder().encodeToString(file.getValue()));
            pictures.add(name);
        }
        entry.add("img", pictures);
        if (topic != null) {
            entry.addProperty("role", "1");
            topic.getAsJsonArray("thread").add(entry);
            return new LocalServer.Reply(200, answer(1, ""));
        }
        entry.addProperty("id", String.valueOf(id + 1));
        entry.addProperty("area_id", request.header("AREA-ID"));
        entry.addProperty("member_id", memberId(user));
        for (String key : new String[]{"tag_id", "key_type_id", "is_anonymous", "lat", "lng"}) {
            entry.addProperty(key, request.param(key));
        }
        entry.addProperty("status", "2");
        entry.addProperty("is_finish", "0");
        entry.add("likes", new JsonArray());
        entry.add("thread", new JsonArray());
        rows().add(entry);
        return new LocalServer.Reply(200, answer(1, ""));
    }

    private LocalServer.Reply detail(LocalServer.Request request) {
        JsonObject row = row(request.param("hotchat_id"));
        if (row == null) {
            return LocalServer.fail(404, "话题不存在");
        }
        JsonObject answer = answer(1, "");
        answer.add("data", thread(row));
        return new LocalServer.Reply(200, answer);
    }

    /** Ends the member's own open topic. */
    private LocalServer.Reply close(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject row = row(request.param("hotchat_id"));
        if (row == null || !row.get("member_id").getAsString().equals(memberId(user))) {
            return new LocalServer.Reply(200, answer(0, "只能结束自己的话题"));
        }
        if (row.get("is_finish").getAsString().equals("1")) {
            return new LocalServer.Reply(200, answer(0, "该话题已结束"));
        }
        row.addProperty("is_finish", "1");
        return new LocalServer.Reply(200, answer(1, "话题已结束"));
    }

    /** A like of a topic that passed review, once a member; the answer is that of the points route with like_status. */
    private LocalServer.Reply like(LocalServer.Request request, LocalServer.Route points) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject row = row(request.param("id"));
        if (row == null || !row.get("status").getAsString().equals("1") || row.getAsJsonArray("likes").contains(user.get("id"))) {
            JsonObject refused = answer(0, row == null || !row.get("status").getAsString().equals("1") ? "该热聊不能点赞" : "您已经点过赞了");
            refused.addProperty("like_status", 0);
            return new LocalServer.Reply(200, refused);
        }
        row.getAsJsonArray("likes").add(user.get("id"));
        LocalServer.Reply granted = points.answer(request);
        JsonObject answer = new JsonParser().parse(new String(granted.body, StandardCharsets.UTF_8)).getAsJsonObject();
        answer.addProperty("like_status", 1);
        return new LocalServer.Reply(200, answer);
    }

}
