// Replacement of the analytics collector that the data SDK (com.star.sdk.data, NetWorkApi) reports
// to: a small working server on 127.0.0.1 (free port). It checks XH-SECRET-ID and the HMAC-SHA256
// signature (Xh-Sign over the Base64 body, key aes_key), decrypts the AES/CFB/NoPadding body (key
// hex aes_secret, IV in Xh-Aes-Iv), stores the events and user properties it receives (once per
// uid), and serves the event whitelist (rules, maxNum) and the server time with the caller's ip.
package com.star.sdk.data.collector;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataCollector {

    public static final String EVENT_CONFIG = "/sdk/event/config";
    public static final String SYNC_TIME = "/sdk/time/sync";
    public static final String EVENT_REPORT = "/sdk/event/report";
    public static final String USER_EVENT_REPORT = "/sdk/user/report";
    private static final int SUCCESS = 20000;
    private static final int SIGN_ERROR = 40100;

    private final String secretId;
    private final byte[] hmacKey;
    private final byte[] aesKey;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> rules = new LinkedHashMap<>();
    private int maxNum = 50;
    private final List<String> requests = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> userEvents = new ArrayList<>();
    private final Set<String> uids = new HashSet<>();
    private HttpServer server;

    /** Keys as in the client config: aes_id, aes_key (HMAC), aes_secret (hex AES key). */
    public DataCollector(String secretId, String hmacKey, String aesSecretHex) {
        this.secretId = secretId;
        this.hmacKey = hmacKey.getBytes(StandardCharsets.UTF_8);
        this.aesKey = hex(aesSecretHex);
        // The SDK's own events are whitelisted: one-day window, 1000 reports each.
        for (String event : new String[] {"st_app_install", "st_app_start", "st_app_end",
                "st_app_crash", "st_app_device_msg"}) {
            whitelist(event, true, 1, 1000);
        }
    }

    /** A collector with the keys of the app's client config asset. */
    public static DataCollector forClientConfig(Context context) throws IOException {
        JsonObject config = ClientConfigAsset.read(context);
        return new DataCollector(config.get("aes_id").getAsString(),
                config.get("aes_key").getAsString(), config.get("aes_secret").getAsString());
    }

    public synchronized DataCollector whitelist(String event, boolean status, int interval,
            long collectionLimit) {
        JsonObject rule = new JsonObject();
        rule.addProperty("event", event);
        rule.addProperty("status", status);
        rule.addProperty("interval", interval);
        rule.addProperty("collection_limit", collectionLimit);
        rules.put(event, rule);
        return this;
    }

    public synchronized DataCollector maxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public DataCollector start() throws IOException {
        return start(0);
    }

    public synchronized DataCollector start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        HttpServer stopping;
        synchronized (this) {
            stopping = server;
            server = null;
        }
        // Outside the lock: stop waits for a request being handled, which needs the lock.
        if (stopping != null) stopping.stop(0);
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Requests received, as "METHOD path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Stored events (each report's data object, with clickRnk when sent), in arrival order. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : events) {
            if (event.has("st_event_name") && name.equals(event.get("st_event_name").getAsString())) {
                found.add(event);
            }
        }
        return found;
    }

    public synchronized List<JsonObject> userEvents() {
        return new ArrayList<>(userEvents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        synchronized (this) {
            requests.add(method + " " + path);
        }
        if (!secretId.equals(exchange.getRequestHeaders().getFirst("XH-SECRET-ID"))) {
            reply(exchange, 401, SIGN_ERROR, "unknown secret id", null);
            return;
        }
        if ("GET".equals(method) && EVENT_CONFIG.equals(path)) {
            JsonObject data = new JsonObject();
            synchronized (this) {
                data.add("rules", gson.toJsonTree(rules.values()));
                data.addProperty("maxNum", maxNum);
            }
            reply(exchange, 200, SUCCESS, "success", data);
        } else if ("GET".equals(method) && SYNC_TIME.equals(path)) {
            JsonObject ipInfo = new JsonObject();
            ipInfo.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            JsonObject data = new JsonObject();
            data.addProperty("milli", System.currentTimeMillis());
            data.add("ip_info", ipInfo);
            reply(exchange, 200, SUCCESS, "success", data);
        } else if ("POST".equals(method)
                && (EVENT_REPORT.equals(path) || USER_EVENT_REPORT.equals(path))) {
            report(exchange, new String(body, StandardCharsets.UTF_8), USER_EVENT_REPORT.equals(path));
        } else {
            reply(exchange, 404, 40400, "not found", null);
        }
    }

    private void report(HttpExchange exchange, String body, boolean isUserEvent) throws IOException {
        String sign = exchange.getRequestHeaders().getFirst("Xh-Sign");
        String iv = exchange.getRequestHeaders().getFirst("Xh-Aes-Iv");
        JsonArray items;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            byte[] expected = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
            if (sign == null || iv == null
                    || !MessageDigest.isEqual(expected, Base64.getDecoder().decode(sign))) {
                reply(exchange, 401, SIGN_ERROR, "sign error", null);
                return;
            }
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode(iv)));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(body)),
                    StandardCharsets.UTF_8);
            items = JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            reply(exchange, 400, 40000, "bad body: " + e, null);
            return;
        }
        synchronized (this) {
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                if (!uids.add(item.get("uid").getAsString())) {
                    continue;
                }
                JsonObject data = JsonParser.parseString(item.get("data").getAsString()).getAsJsonObject();
                if (item.has("clickRnk")) {
                    data.add("clickRnk", item.get("clickRnk"));
                }
                (isUserEvent ? userEvents : events).add(data);
            }
        }
        reply(exchange, 200, SUCCESS, "success", null);
    }

    private void reply(HttpExchange exchange, int status, int code, String msg, JsonObject data)
            throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        response.add("data", data);
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
