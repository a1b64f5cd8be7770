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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

    /**
     * One call the app makes: method, path, headers (names in lower case), the query and form
     * parameters, and for multipart bodies the parts that carry a file name.
     */
    static class Request {
        String method;
        String path;
        /** What follows the prefix of a route registered as "METHOD /prefix/*". */
        String rest = "";
        Map<String, String> headers = new LinkedHashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        /** The token of the login: the TOKEN header, else a token parameter. */
        String token() {
            return header("TOKEN").isEmpty() ? param("token") : header("TOKEN");
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    interface Route {
        Reply answer(Request request);
    }

    /** The server's content; tests read and change it as the server's operator would. */
    public final JsonObject state;
    final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every call received, as "METHOD /path {params}", in order: the server's access log. */
    public final java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The login routes; tests read the SMS codes the server issued from them. */
    public final LoginRoutes login;
    private HttpServer http;

    public LocalServer(String dataFile) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        routes.put("GET /Api/AppAdverVideo", this::splash);
        routes.put("GET /Api/Area/getAllArea", this::areas);
        routes.put("GET /Api/Member/getProfile", this::profile);
        new ShellRoutes(this);
        login = new LoginRoutes(this);
        new PatrolRoutes(this);
        new VideoRoutes(this);
        new PayRoutes(this);
        new PointsRoutes(this);
        new HotChatRoutes(this);
        new MailboxRoutes(this);
        new NewsRoutes(this);
        new UpdateRoutes(this);
        new PersonalRoutes(this);
        new PortalRoutes(this);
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

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "");
        reply.add("data", data);
        return reply;
    }

    /** A reply whose data is a list of that one row, as the app's list beans read it. */
    static Reply okRow(JsonElement row) {
        JsonArray data = new JsonArray();
        data.add(row);
        return new Reply(200, ok(data));
    }

    static Reply fail(int code, String info) {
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
    String absolute(String url) {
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
        return okRow(user);
    }

    JsonObject userByToken(String token) {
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
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String contentType = request.header("Content-Type");
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(request, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
        }
        calls.add(request.method + " " + request.path + " " + request.params);
        Reply reply;
        Route route = route(request);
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

    /** The route of the exact path, else the longest "METHOD /prefix/*" one that the path starts with. */
    private Route route(Request request) {
        Route route = routes.get(request.method + " " + request.path);
        String best = null;
        for (String key : routes.keySet()) {
            String prefix = key.endsWith("/*") ? key.substring(0, key.length() - 1) : null;
            if (route == null && prefix != null && (request.method + " " + request.path).startsWith(prefix)
                    && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            request.rest = (request.method + " " + request.path).substring(best.length());
            route = routes.get(best + "*");
        }
        return route;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Plain parts become parameters; parts with a file name go to files, under their field name. */
    private static void parseMultipart(Request request, String boundary) {
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                String field = name.group(1);
                while (request.files.containsKey(field)) {
                    field += "+";
                }
                request.files.put(field, bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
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
