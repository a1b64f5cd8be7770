/*
 * Part of the server replacement: the payment server's order call (a billing service, not rebuilt).
 * A plain stand-in: it creates an order for the logged-in user from the request and answers the
 * WeChat Pay parameters of it; no payment is ever made, so every order stays unpaid.
 */
package localserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class PayRoutes {

    private final LocalServer server;

    PayRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/Api/Pay/create", this::create);
    }

    /** A new unpaid order of the user whose token is given, as WeChat Pay parameters signed with the merchant key. */
    private LocalServer.Reply create(LocalServer.Request request) {
        JsonObject user = server.userByToken(request.token());
        if (user == null) {
            return LocalServer.fail(401, "用户登录已经过期");
        }
        JsonObject pay = server.state.getAsJsonObject("pay");
        JsonObject order = new JsonObject();
        order.addProperty("order_no", "T" + System.currentTimeMillis() + pay.getAsJsonArray("orders").size());
        order.addProperty("member_id", user.get("id").getAsString());
        order.addProperty("total_fee", pay.get("test_fee").getAsInt());
        order.addProperty("paid", 0);
        pay.getAsJsonArray("orders").add(order);
        JsonObject param = new JsonObject();
        param.addProperty("appid", pay.get("appid").getAsString());
        param.addProperty("partnerid", pay.get("partnerid").getAsString());
        param.addProperty("prepayid", "wx" + order.get("order_no").getAsString());
        param.addProperty("package", "Sign=WXPay");
        param.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        param.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String name : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(name).append('=').append(param.get(name).getAsString()).append('&');
        }
        param.addProperty("sign", md5(signed + "key=" + pay.get("key").getAsString()).toUpperCase());
        JsonObject data = new JsonObject();
        data.add("payment_param", param);
        return new LocalServer.Reply(200, LocalServer.ok(data));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
