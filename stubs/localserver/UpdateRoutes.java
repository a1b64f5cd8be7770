/*
 * Part of the server replacement (see LocalServer): the app update check. The newest release in
 * data.json "releases" whose version_code is above the one the app sends is offered, with its apk
 * (a file of this server) and that file's size.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class UpdateRoutes {
    private final LocalServer server;

    UpdateRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /Api/Public/checkUpdate/appkey/*", this::checkUpdate);
    }

    private LocalServer.Reply checkUpdate(LocalServer.Request request) {
        int asked = request.param("versionCode").isEmpty() ? 0 : Integer.parseInt(request.param("versionCode"));
        JsonObject newest = null;
        for (JsonElement item : server.state.getAsJsonArray("releases")) {
            JsonObject release = item.getAsJsonObject();
            int code = release.get("version_code").getAsInt();
            if (code > asked && (newest == null || code > newest.get("version_code").getAsInt())) {
                newest = release;
            }
        }
        if (newest == null) {
            return LocalServer.fail(200, "当前已是最新版本");
        }
        String apk = newest.get("apk").getAsString();
        String url = server.absolute("/files/" + apk);
        JsonObject data = new JsonObject();
        data.add("version_name", newest.get("version_name"));
        data.addProperty("savename", url);
        data.addProperty("filesize", String.valueOf(Base64.getDecoder().decode(server.state.getAsJsonObject("files").get(apk).getAsString()).length));
        JsonArray list = new JsonArray();
        list.add(data);
        JsonObject reply = LocalServer.ok(list);
        reply.add("info", newest.get("info"));
        reply.addProperty("downurls", url);
        return new LocalServer.Reply(200, reply);
    }
}
