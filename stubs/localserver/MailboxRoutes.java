/*
 * Part of the server replacement (see LocalServer): the logged-in user's mailbox, from data.json
 * "member_notices" (status 1 = read). type_id 1 are the replies to the user's hot chats, every
 * other type_id (2 messages, 4 documents) stands in the tab asked for with type_id 2. The app can
 * count the unread ones, list a tab (ten a page, the newest first, with both tabs' unread counts),
 * mark one message read (also the hot-chat push report) or a whole tab.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MailboxRoutes {
    private static final int PAGE_ROWS = 10;
    private final LocalServer server;

    MailboxRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/v2/api/MemberNotice", this::mailbox);
        server.routes.put("PUT /index.php/api/MemberNotice/*", this::markRead);
        server.routes.put("POST /index.php/v2/api/MemberNotice", this::markTabRead);
    }

    /** The user's messages, or null for an unknown token. */
    private List<JsonObject> messages(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return null;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement item : server.state.getAsJsonArray("member_notices")) {
            if (item.getAsJsonObject().get("member_id").getAsString().equals(user.get("id").getAsString())) {
                mine.add(item.getAsJsonObject());
            }
        }
        return mine;
    }

    /** Is the message in the tab of that type_id (1 hot-chat replies, else the others). */
    private static boolean inTab(JsonObject message, String typeId) {
        return (message.get("type_id").getAsInt() == 1) == typeId.equals("1");
    }

    private static int unread(List<JsonObject> messages, String typeId) {
        int count = 0;
        for (JsonObject message : messages) {
            if (message.get("status").getAsInt() != 1 && (typeId == null || inTab(message, typeId))) {
                count++;
            }
        }
        return count;
    }

    /** type=count: the number of unread messages; else page p of the tab type_id. */
    private LocalServer.Reply mailbox(LocalServer.Request request) {
        // A guest (no token) has no messages; an unknown token has expired.
        List<JsonObject> mine = request.token().isEmpty() ? new ArrayList<>() : messages(request);
        if (mine == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject answer = new JsonObject();
        if (request.param("type").equals("count")) {
            answer.addProperty("unread", unread(mine, null));
            return new LocalServer.Reply(200, answer);
        }
        List<JsonObject> tab = new ArrayList<>();
        for (JsonObject message : mine) {
            if (inTab(message, request.param("type_id"))) {
                tab.add(message);
            }
        }
        tab.sort(Comparator.comparingLong(message -> -message.get("create_time").getAsLong()));
        int page = request.param("p").isEmpty() ? 1 : Integer.parseInt(request.param("p"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_ROWS; i < Math.min(tab.size(), page * PAGE_ROWS); i++) {
            JsonObject row = tab.get(i).deepCopy();
            row.addProperty("file_url", server.absolute(row.get("file_url").getAsString()));
            rows.add(row);
        }
        answer.addProperty("notice_nuread", unread(mine, "2"));
        answer.addProperty("hotchat_nuread", unread(mine, "1"));
        answer.add("data", rows);
        return new LocalServer.Reply(200, answer);
    }

    /** PUT MemberNotice/<id>: the user's message is read. */
    private LocalServer.Reply markRead(LocalServer.Request request) {
        List<JsonObject> mine = messages(request);
        if (mine == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        for (JsonObject message : mine) {
            if (message.get("id").getAsString().equals(request.rest)) {
                message.addProperty("status", 1);
                return new LocalServer.Reply(200, LocalServer.ok(message));
            }
        }
        return LocalServer.fail(404, "消息不存在");
    }

    /** POST type_id: every message of that tab is read. */
    private LocalServer.Reply markTabRead(LocalServer.Request request) {
        List<JsonObject> mine = messages(request);
        if (mine == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        for (JsonObject message : mine) {
            if (inTab(message, request.param("type_id"))) {
                message.addProperty("status", 1);
            }
        }
        return new LocalServer.Reply(200, LocalServer.ok(new JsonObject()));
    }
}
