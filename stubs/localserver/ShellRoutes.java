/*
 * Part of the server replacement (see LocalServer): the village's theme (its info and its zip,
 * built from data.json), the unread counts of the tab bar, the hot-chat tags and the guest right.
 * The notice list call answers the notice board too (NoticeRoutes).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ShellRoutes {
    private final LocalServer server;
    private final NoticeRoutes noticeBoard;

    ShellRoutes(LocalServer server) {
        this.server = server;
        noticeBoard = new NoticeRoutes(server);
        server.routes.put("GET /index.php/v2/api/Theme", this::themeInfo);
        server.routes.put("GET /theme/*", this::themeZip);
        server.routes.put("GET /Api/Hotchat/hotchatNoReadCount/", this::hotChatUnread);
        server.routes.put("GET /index.php/v2/api/Notice", this::notices);
        server.routes.put("GET /index.php/api/Hotchat/index/getType", request -> new LocalServer.Reply(200, server.state.get("commentTags")));
        server.routes.put("GET /index.php/v2/api/SystemConfig", this::systemConfig);
    }

    /** The area the app has chosen (its AREA-ID header), or null. */
    JsonObject area(LocalServer.Request request) {
        for (JsonElement area : server.state.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(request.header("AREA-ID"))) {
                return area.getAsJsonObject();
            }
        }
        return null;
    }

    /** The theme of the area: its id, update time and the address of its zip. */
    private LocalServer.Reply themeInfo(LocalServer.Request request) {
        JsonObject area = area(request);
        if (area == null || !area.has("theme_id")) {
            return LocalServer.fail(404, "村居没有皮肤");
        }
        String id = area.get("theme_id").getAsString();
        JsonObject theme = server.state.getAsJsonObject("themes").getAsJsonObject(id);
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(id));
        info.add("update_time", theme.get("update_time"));
        info.addProperty("zip_url", server.baseUrl() + "theme/" + id + ".zip");
        return new LocalServer.Reply(200, info);
    }

    /** <id>/config.json and each picture the config names, under <id>/; a missing picture fails it. */
    private LocalServer.Reply themeZip(LocalServer.Request request) {
        String id = request.rest.replace(".zip", "");
        JsonObject config = server.state.getAsJsonObject("themes").getAsJsonObject(id).getAsJsonObject("config");
        JsonObject files = server.state.getAsJsonObject("files");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "/config.json"));
            zip.write(config.toString().getBytes(StandardCharsets.UTF_8));
            java.util.Set<String> pictures = new java.util.LinkedHashSet<>();
            for (String key : new String[]{"top_background", "bottom_background", "personal_background"}) {
                if (config.has(key) && !config.get(key).getAsString().isEmpty()) {
                    pictures.add(config.get(key).getAsString());
                }
            }
            for (JsonElement icon : config.getAsJsonArray("icon")) {
                pictures.add(icon.getAsJsonObject().get("before_click").getAsString());
                pictures.add(icon.getAsJsonObject().get("after_click").getAsString());
            }
            for (String picture : pictures) {
                if (!files.has(picture)) {
                    return LocalServer.fail(404, "皮肤图片缺失: " + picture);
                }
                zip.putNextEntry(new ZipEntry(id + "/" + picture));
                zip.write(Base64.getDecoder().decode(files.get(picture).getAsString()));
            }
        } catch (IOException e) {
            return LocalServer.fail(500, e.toString());
        }
        return new LocalServer.Reply(200, bytes.toByteArray(), "application/zip");
    }

    /** How many items of the list belong to the area and are newer than the time (seconds). */
    private int countNewer(String list, JsonObject area, long time) {
        int count = 0;
        for (JsonElement item : server.state.getAsJsonArray(list)) {
            JsonObject row = item.getAsJsonObject();
            if (area != null && row.get("area_id").getAsString().equals(area.get("id").getAsString())
                    && row.get("create_time").getAsLong() > time) {
                count++;
            }
        }
        return count;
    }

    private static long seconds(String text) {
        return text.isEmpty() ? 0 : Long.parseLong(text);
    }

    private LocalServer.Reply hotChatUnread(LocalServer.Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("no_read", String.valueOf(countNewer("hotchats", area(request), seconds(request.param("last_time")))));
        return LocalServer.okRow(row);
    }

    /** The notice list call; type latest_notice counts the notices newer than time, type column lists the notice board. */
    private LocalServer.Reply notices(LocalServer.Request request) {
        if (request.param("type").equals("latest_notice")) {
            JsonObject count = new JsonObject();
            count.addProperty("un_read", countNewer("notices", area(request), seconds(request.param("time"))));
            return new LocalServer.Reply(200, count);
        }
        if (request.param("type").equals("column")) {
            return noticeBoard.column(request, area(request));
        }
        return LocalServer.fail(404, "not found");
    }

    /** The area's settings: may guests post hot chats. */
    private LocalServer.Reply systemConfig(LocalServer.Request request) {
        JsonObject area = area(request);
        JsonObject config = new JsonObject();
        config.addProperty("hotchat_release", area != null && area.has("hotchat_release") ? area.get("hotchat_release").getAsInt() : 0);
        return new LocalServer.Reply(200, config);
    }
}
