/*
 * Routes of the server replacement for login and the account: SMS codes and SMS login, the carrier
 * access-code and one-key logins, WeChat login and binding, certification, profile changes and
 * logout. The login calls send their parameters encrypted with the app's com.aes.MsgCrypt key (one
 * "encrypt" parameter) and get their replies encrypted the same way, so a wrong key fails.
 * WeChat's token exchange and the carrier's one-key token (sign-in services, not rebuilt) are plain
 * stand-ins: the openid and unionid are taken from the auth code, the number from the token. SMS
 * codes are kept in the state ("sms_codes", by number) instead of being sent to a phone.
 */
package localserver;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class LoginRoutes {

    /** The key the app encrypts the login calls with (Login2Activity, SJExApi.decodeResponse). */
    private static final String APP_KEY = "YOUR_ENCODING_AES_KEY";
    private static final String[] EDITABLE = {"name", "email", "gender", "birth"};

    private final LocalServer server;
    private final MsgCrypt crypt;
    private final Random random = new Random();

    LoginRoutes(LocalServer server) {
        this.server = server;
        try {
            crypt = new MsgCrypt("", APP_KEY, "", "json");
        } catch (AesException e) {
            throw new IllegalStateException(e);
        }
        if (!server.state.has("sms_codes")) {
            server.state.add("sms_codes", new JsonObject());
        }
        final LocalServer.Route plainProfile = server.routes.get("GET /Api/Member/getProfile");
        final LocalServer.Route secretProfile = encrypted(plainProfile);
        server.routes.put("GET /Api/Member/getProfile",
                request -> (request.params.containsKey("encrypt") ? secretProfile : plainProfile).answer(request));
        server.routes.put("GET /Api/Sms/getVercode", encrypted(this::sendCode));
        server.routes.put("GET /Api/Member/smsLogin", encrypted(this::smsLogin));
        server.routes.put("GET /Api/Member/checkToken", this::checkToken);
        server.routes.put("POST /index.php/api/Member/GatewayVerify", encrypted(this::accessCodeLogin));
        final LocalServer.Route tokenLogin = encrypted(this::tokenLogin);
        server.routes.put("POST /index.php/api/Member/GetMobile", request -> {
            LocalServer.Reply reply = tokenLogin.answer(request);
            return reply.code == 200 ? reply : answer(0, "本机号码获取失败");
        });
        server.routes.put("GET /sns/oauth2/access_token", this::wechatToken);
        server.routes.put("GET /Api/Member/wxLogin", encrypted(this::wechatLogin));
        server.routes.put("GET /Api/Member/bindMobile", encrypted(this::bindMobile));
        server.routes.put("POST /index.php/v2/api/Member/bindWechat", encrypted(this::bindWechat));
        server.routes.put("GET /Api/Member/auth", this::checkIdCard);
        server.routes.put("POST /index.php/api/MemberVerify", this::memberVerify);
        server.routes.put("POST /Api/Member/update", this::update);
        server.routes.put("GET /Api/Member/logout", this::logout);
    }

    /** The last SMS code the server issued for this number and that is not used yet, else null. */
    public String smsCode(String mobile) {
        JsonElement code = server.state.getAsJsonObject("sms_codes").get(mobile);
        return code == null ? null : code.getAsString();
    }

    /** The login protocol: the decrypted JSON of "encrypt" becomes the parameters, the reply body is encrypted. */
    private LocalServer.Route encrypted(final LocalServer.Route route) {
        return request -> {
            JsonObject plain = new JsonParser().parse(crypt.decrypt(request.param("encrypt"))).getAsJsonObject();
            for (Map.Entry<String, JsonElement> param : plain.entrySet()) {
                request.params.put(param.getKey(), param.getValue().getAsString());
            }
            LocalServer.Reply reply = route.answer(request);
            String body = crypt.encrypt(new String(reply.body, StandardCharsets.UTF_8));
            return new LocalServer.Reply(reply.code, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        };
    }

    private static LocalServer.Reply answer(int status, String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("info", info);
        return new LocalServer.Reply(200, reply);
    }

    /** The envelope of one user, as the login and profile replies carry it. */
    private static LocalServer.Reply userReply(JsonObject user, String info) {
        JsonArray data = new JsonArray();
        data.add(user);
        JsonObject reply = LocalServer.ok(data);
        reply.addProperty("info", info);
        return new LocalServer.Reply(200, reply);
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** An 18-character ID number: 17 digits holding a real birth date, then the MOD 11-2 check character. */
    static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ========================================== users ==========================================

    private JsonObject userById(String id) {
        for (JsonElement user : server.state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private String areaName(String areaId) {
        for (JsonElement area : server.state.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(areaId)) {
                return area.getAsJsonObject().get("area_name").getAsString();
            }
        }
        return "";
    }

    /** The user of this number; a number the server has not seen becomes a new, unverified user. */
    private JsonObject userByMobile(String mobile, String areaId) {
        int lastId = 0;
        for (JsonElement user : server.state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return user.getAsJsonObject();
            }
            lastId = Math.max(lastId, user.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("token", "");
        user.addProperty("id", String.valueOf(lastId + 1));
        user.addProperty("member_id", String.valueOf(lastId + 1));
        for (String empty : new String[]{"name", "nickname", "gender", "email", "birth", "birth_formatted",
                "verify_identity_card_number", "verify_name", "verify_area_name", "avatar"}) {
            user.addProperty(empty, "");
        }
        user.addProperty("mobile", mobile);
        user.addProperty("area_id", areaId);
        user.addProperty("area_name", areaName(areaId));
        user.addProperty("is_identity", 0);
        user.addProperty("is_auth", 0);
        user.addProperty("auth_wechat", "0");
        server.state.getAsJsonArray("users").add(user);
        return user;
    }

    /** A login gives the user a token unless it holds one. */
    private JsonObject logIn(JsonObject user) {
        if (user.get("token").getAsString().isEmpty()) {
            user.addProperty("token", String.format("token-%06x", random.nextInt(0x1000000)));
        }
        return user;
    }

    /** Takes the SMS code of the number, if it is the one given. */
    private boolean codeMatches(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCode(mobile))) {
            return false;
        }
        server.state.getAsJsonObject("sms_codes").remove(mobile);
        return true;
    }

    // ========================================= answers =========================================

    private LocalServer.Reply sendCode(LocalServer.Request request) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return answer(0, "手机号码格式不正确");
        }
        server.state.getAsJsonObject("sms_codes").addProperty(mobile, String.format("%06d", random.nextInt(1000000)));
        return answer(1, "验证码已发送");
    }

    private LocalServer.Reply smsLogin(LocalServer.Request request) {
        String mobile = request.param("mobile");
        if (!codeMatches(mobile, request.param("vercode"))) {
            return answer(0, "验证码错误");
        }
        return userReply(logIn(userByMobile(mobile, request.param("area_id"))), "登录成功");
    }

    private LocalServer.Reply checkToken(LocalServer.Request request) {
        return server.userByToken(request.param("token")) == null ? answer(0, "token无效") : answer(1, "");
    }

    /** The carrier's access code for a number, checked by the carrier (a sign-in service): any code is taken. */
    private LocalServer.Reply accessCodeLogin(LocalServer.Request request) {
        String mobile = request.param("PhoneNumber");
        if (request.param("AccessCode").isEmpty() || !isMobile(mobile)) {
            return LocalServer.fail(400, "本机号码校验失败");
        }
        JsonObject user = logIn(userByMobile(mobile, request.header("AREA-ID")));
        return new LocalServer.Reply(200, user);
    }

    /**
     * The carrier's one-key token (stand-in): the number is taken from the token, and its user is
     * logged in as by the access code. A token it can't read is refused, in plain text (above).
     */
    private LocalServer.Reply tokenLogin(LocalServer.Request request) {
        String token = request.param("AccessToken");
        if (!token.startsWith("onekey-") || !isMobile(token.substring(7))) {
            return LocalServer.fail(400, "本机号码获取失败");
        }
        return new LocalServer.Reply(200, logIn(userByMobile(token.substring(7), request.header("AREA-ID"))));
    }

    /** WeChat's exchange of an auth code (stand-in): the openid and unionid are taken from the code. */
    private LocalServer.Reply wechatToken(LocalServer.Request request) {
        String code = request.param("code");
        JsonObject reply = new JsonObject();
        if (code.isEmpty()) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
        } else {
            reply.addProperty("access_token", "access-" + code);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", "openid_" + code);
            reply.addProperty("unionid", "unionid_" + code);
            reply.addProperty("scope", "snsapi_userinfo");
        }
        return new LocalServer.Reply(200, reply);
    }

    private JsonObject wechatBindings() {
        if (!server.state.has("wechat")) {
            server.state.add("wechat", new JsonObject());
        }
        return server.state.getAsJsonObject("wechat");
    }

    /** Binds the openid to the user, unless another user holds it. */
    private boolean bindWechat(JsonObject user, String openid) {
        JsonElement holder = wechatBindings().get(openid);
        if (holder != null && !holder.getAsString().equals(user.get("id").getAsString())) {
            return false;
        }
        wechatBindings().addProperty(openid, user.get("id").getAsString());
        user.addProperty("auth_wechat", "1");
        return true;
    }

    private LocalServer.Reply wechatLogin(LocalServer.Request request) {
        JsonElement userId = wechatBindings().get(request.param("openid"));
        if (userId == null) {
            return answer(0, "该微信未绑定手机号");
        }
        return userReply(logIn(userById(userId.getAsString())), "登录成功");
    }

    /** A new WeChat user binds a number (with its SMS code) and is logged in. */
    private LocalServer.Reply bindMobile(LocalServer.Request request) {
        String mobile = request.param("mobile");
        if (request.param("openid").isEmpty() || !codeMatches(mobile, request.param("vercode"))) {
            return answer(0, "验证码错误");
        }
        JsonObject user = userByMobile(mobile, request.param("area_id"));
        if (!bindWechat(user, request.param("openid"))) {
            return answer(0, "该微信已绑定其他账号");
        }
        return userReply(logIn(user), "绑定成功");
    }

    private LocalServer.Reply bindWechat(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        return bindWechat(user, request.param("openid")) ? answer(1, "绑定成功") : answer(0, "该微信已绑定其他账号");
    }

    /** The ID number's form is checked; the server holds no register to verify it against (status 0: submit it). */
    private LocalServer.Reply checkIdCard(LocalServer.Request request) {
        if (server.userByToken(request.token()) == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        if (!isIdNumber(request.param("idcard"))) {
            return answer(-1, "身份证号码有误");
        }
        return answer(0, "请确认所属村居");
    }

    /** Stores the name and ID number submitted for the current village. */
    private LocalServer.Reply memberVerify(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        String id = request.param("identity_card_number");
        if (request.param("name").trim().isEmpty() || !isIdNumber(id)) {
            return answer(0, "姓名或身份证号码有误");
        }
        user.addProperty("verify_name", request.param("name").trim());
        user.addProperty("verify_identity_card_number", id.toUpperCase());
        user.addProperty("verify_area_name", areaName(request.header("AREA-ID")));
        return userReply(user, "认证资料已提交");
    }

    /** Changes the given fields of the user; a birth (seconds) also gets its date form. */
    private LocalServer.Reply update(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        for (String key : EDITABLE) {
            if (request.params.containsKey(key)) {
                user.addProperty(key, request.param(key));
            }
        }
        if (request.params.containsKey("birth")) {
            Date birth = new Date(Long.parseLong(request.param("birth")) * 1000);
            user.addProperty("birth_formatted", new SimpleDateFormat("yyyy-MM-dd").format(birth));
        }
        return userReply(user, "修改成功");
    }

    /** Forgets the token: later calls with it are answered 401. */
    private LocalServer.Reply logout(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        user.addProperty("token", "");
        return answer(1, "退出成功");
    }
}
