/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver). It loads its starting content from one plain data file
 * (stubs/localserver/data.json, or the file the system property sj.server.data names) and answers
 * the calls the app makes with the JSON shapes the app parses, computed from that state. The
 * start command and the tests start it and point the app at it through the system property
 * sj.server (read by SJExApi).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalServer {

    /** One answer: an HTTP status and a body (JSON text or file bytes). */
    static class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, JsonElement json) {
            this(code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    /** One call the app makes: method, path and query parameters. */
    static class Request {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    interface Route {
        Reply answer(Request request);
    }

    private final JsonObject state;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;

    public LocalServer(String dataFile) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        routes.put("GET /Api/AppAdverVideo", this::splash);
        routes.put("GET /Api/Area/getAllArea", this::areas);
        routes.put("GET /Api/Member/getProfile", this::profile);
    }

    /** Starts a server on 127.0.0.1 with the data file named by sj.server.data; port 0 takes a free one. */
    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(System.getProperty("sj.server.data", "stubs/localserver/data.json"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ========================================= answers =========================================

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "");
        reply.add("data", data);
        return reply;
    }

    private static Reply fail(int code, String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("info", info);
        return new Reply(code, reply);
    }

    /** The splash item of the area asked for, else the default one. */
    private Reply splash(Request request) {
        JsonObject splash = state.getAsJsonObject("splash");
        JsonElement item = splash.has(request.param("area_id")) ? splash.get(request.param("area_id")) : splash.get("default");
        if (item == null) {
            return fail(200, "没有启动页");
        }
        JsonObject answer = item.getAsJsonObject().deepCopy();
        answer.addProperty("url", absolute(answer.get("url").getAsString()));
        return new Reply(200, ok(answer));
    }

    /** A file of this server ("/files/...") as the app must load it. */
    private String absolute(String url) {
        return url.startsWith("/") ? baseUrl() + url.substring(1) : url;
    }

    private Reply areas(Request request) {
        return new Reply(200, ok(state.getAsJsonArray("areas")));
    }

    /** The user whose token is given; an unknown token has expired (401). */
    private Reply profile(Request request) {
        JsonObject user = userByToken(request.param("token"));
        if (user == null) {
            return fail(401, "用户登录已经过期");
        }
        JsonArray data = new JsonArray();
        data.add(user);
        return new Reply(200, ok(data));
    }

    private JsonObject userByToken(String token) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (!token.isEmpty() && token.equals(user.getAsJsonObject().get("token").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Files (pictures) named in the data file, kept there as Base64. */
    private Reply file(String name) {
        JsonObject files = state.getAsJsonObject("files");
        if (!files.has(name)) {
            return fail(404, "not found");
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Reply(200, Base64.getDecoder().decode(files.get(name).getAsString()), type);
    }

    // ========================================== http ===========================================

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        Reply reply;
        Route route = routes.get(request.method + " " + request.path);
        try {
            if (route != null) {
                reply = route.answer(request);
            } else if (request.path.startsWith("/files/")) {
                reply = file(request.path.substring("/files/".length()));
            } else {
                reply = fail(404, "not found");
            }
        } catch (RuntimeException e) {
            reply = fail(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
