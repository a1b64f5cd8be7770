/*
 * Part of the server replacement (see LocalServer): the village's app share text (data.json
 * "appShare"); the personal centre's unread mail count is the mailbox's (MailboxRoutes).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PersonalRoutes {
    private final LocalServer server;

    PersonalRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /Api/AppShare/index", this::appShare);
    }

    /** The share title, text and link of the app's village; none configured fails. */
    private LocalServer.Reply appShare(LocalServer.Request request) {
        for (JsonElement item : server.state.getAsJsonArray("appShare")) {
            if (item.getAsJsonObject().get("area_id").getAsString().equals(request.header("AREA-ID"))) {
                return LocalServer.okRow(item);
            }
        }
        return LocalServer.fail(200, "没有分享配置");
    }
}
