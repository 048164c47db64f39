package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's backend, on this machine's loopback: the apps and their payment config
 * come from apps.json beside this file; it checks each request's app and sign, makes orders,
 * keeps accounts for login, phone binding and real-name checks, and keeps the events it receives.
 * Answers are {"code": 0 or an error code, "msg": ..., "data": ...}.
 */
public class LocalBackend {
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("/api/game/v1/payment/payConfig", new String[]{"app", "timestamp"});
        SIGNED.put("/api/game/v1/payment/order/create", new String[]{"app", "channel", "extra", "payload", "productId", "timestamp"});
        SIGNED.put("/api/game/v1/user/login", new String[]{"app", "os", "imei", "aid", "mac", "timestamp", "gaid", "oaid"});
        SIGNED.put("/api/game/v1/user/bindPhone", new String[]{"app", "phone", "timestamp"});
        SIGNED.put("/api/game/v1/user/phoneLogin", new String[]{"app", "phone", "timestamp"});
        SIGNED.put("/api/game/v1/user/realName", new String[]{"app", "name", "number", "timestamp"});
        SIGNED.put("/api/game/v1/event/track", new String[]{"app", "ssid", "event", "timestamp"});
    }

    private final JsonObject apps;
    private final HttpServer server;
    private final Map<String, JsonObject> orders = new HashMap<>();
    /**
     * Accounts by user id, and the user ids by device, phone and token.
     */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> phones = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();

    private LocalBackend(String dataFile) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    /**
     * Starts on a free port with the data file stubs/localbackend/apps.json.
     */
    public static LocalBackend start() throws IOException {
        return new LocalBackend("stubs/localbackend/apps.json");
    }

    /**
     * The base URL that the yh.base_url setting takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The events received so far, each as sent: app, ssid, event, params.
     */
    public List<JsonObject> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        int status = 200;
        if (!SIGNED.containsKey(path) || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            answer = error(404, "not found");
        } else {
            try {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) {
                    answer = handle(path, body, exchange.getRequestHeaders().getFirst("token"));
                }
            } catch (RuntimeException e) {
                answer = error(400, "bad request " + e);
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject handle(String path, JsonObject body, String token) {
        JsonObject app = apps.has(text(body, "app")) ? apps.getAsJsonObject(text(body, "app")) : null;
        if (app == null) {
            return error(1001, "unknown app");
        }
        if (!sign(body, SIGNED.get(path), text(app, "secret")).equals(text(body, "sign"))) {
            return error(1002, "bad sign");
        }
        JsonObject account = token == null ? null : accounts.get(tokens.get(token));
        switch (path) {
            case "/api/game/v1/payment/payConfig":
                JsonObject config = new JsonObject();
                config.add("payments", app.get("payments"));
                return ok(config);
            case "/api/game/v1/payment/order/create":
                return createOrder(app, body, account);
            case "/api/game/v1/user/login":
                String device = text(body, "app") + "|" + text(body, "imei") + "|" + text(body, "aid") + "|" + text(body, "oaid");
                if (!devices.containsKey(device)) {
                    JsonObject created = new JsonObject();
                    created.addProperty("userId", String.valueOf(100000 + accounts.size()));
                    created.addProperty("bind", false);
                    created.addProperty("realName", false);
                    accounts.put(created.get("userId").getAsString(), created);
                    devices.put(device, created.get("userId").getAsString());
                }
                return login(accounts.get(devices.get(device)));
            case "/api/game/v1/user/phoneLogin":
                String owner = phones.get(text(body, "phone"));
                return owner == null ? error(1006, "phone not bound") : login(accounts.get(owner));
            case "/api/game/v1/user/bindPhone":
                String phone = text(body, "phone");
                if (account == null) {
                    return error(1005, "not logged in");
                }
                if (!phone.matches("1\\d{10}")) {
                    return error(1009, "bad phone number");
                }
                if (phones.containsKey(phone) && !phones.get(phone).equals(text(account, "userId"))) {
                    return error(1007, "phone bound to another account");
                }
                phones.put(phone, text(account, "userId"));
                account.addProperty("bind", true);
                return ok(account);
            case "/api/game/v1/user/realName":
                if (account == null) {
                    return error(1005, "not logged in");
                }
                if (text(body, "name").trim().isEmpty() || !text(body, "number").matches("\\d{17}[\\dXx]")) {
                    return error(1008, "real name refused");
                }
                account.addProperty("realName", true);
                return ok(account);
            default:
                body.remove("sign");
                events.add(body);
                return ok(null);
        }
    }

    private JsonObject createOrder(JsonObject app, JsonObject body, JsonObject account) {
        String channel = text(body, "channel");
        JsonObject payments = app.getAsJsonObject("payments");
        if (!payments.has(channel)) {
            return error(1004, "unknown channel");
        }
        JsonObject products = payments.getAsJsonObject(channel).getAsJsonObject("products");
        if (!products.has(text(body, "productId"))) {
            return error(1003, "unknown product");
        }
        JsonObject product = products.getAsJsonObject(text(body, "productId"));
        String orderId = "YH" + System.currentTimeMillis() + orders.size();
        JsonObject order = body.deepCopy();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", account == null ? "" : text(account, "userId"));
        orders.put(orderId, order);

        JsonObject extra = new JsonObject();
        if ("wechat".equals(channel)) {
            extra.addProperty("appid", text(app, "wechat_app_id"));
            extra.addProperty("partnerid", text(app, "wechat_partner_id"));
            extra.addProperty("prepayid", "wx" + orderId);
            extra.addProperty("package", "Sign=WXPay");
            extra.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            extra.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            extra.addProperty("sign", sign(extra, new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}, text(app, "secret")));
        } else {
            extra.addProperty("sdk_data", "out_trade_no=" + orderId + "&subject=" + text(product, "name")
                    + "&total_amount=" + text(product, "price") + "&channel=" + channel);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.add("extra", extra);
        return ok(data);
    }

    private JsonObject login(JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(account, "userId"));
        JsonObject answer = account.deepCopy();
        answer.addProperty("token", token);
        return ok(answer);
    }

    /**
     * MD5 hex of "name=value&...&key=SECRET" over the named fields, as the SDK signs.
     */
    static String sign(JsonObject body, String[] names, String secret) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(text(body, name)).append('&');
        }
        text.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
