/*
 * Part of the server replacement (see LocalServer): the village's weather, which the home portal
 * shows.
 */
package localserver;

import com.google.gson.JsonObject;

class PortalRoutes {
    private final LocalServer server;

    PortalRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/v2/api/Weather", this::weather);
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
}
