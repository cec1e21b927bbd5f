/*
 * Replacement for the chat SDK's servers (com.elvator.chat.sdk), not the real service: one plain
 * HTTP server on 127.0.0.1 (a free port) answering the open gateway paths the SDK's
 * OpenGatewayWorkApi names (open/...). It issues sdk tokens at open/sdk/init (an app key per
 * sdk_code, platform 9 = Android only) and exchanges a current token for a new one at
 * open/sdk/token/refresh; an unknown or replaced token gets HTTP 401. Answers use the SDK's
 * envelope {code, msg, data} with 20000 for success. Point the SDK at it through its client config
 * asset (im_gateway / open_gateway = url()).
 */
package com.elvator.chat.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatGateway {
    public static final int OK = 20000;
    public static final int BAD_REQUEST = 400;
    public static final int TOKEN_INVALID = 401;
    private static final int PLATFORM_ANDROID = 9;

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** sdk_code -> app key. */
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** current sdk token -> sdk_code. */
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();
    private final AtomicInteger rejectedRefreshes = new AtomicInteger();

    public ChatGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/open/sdk/init", this::init);
        server.createContext("/open/sdk/token/refresh", this::refresh);
    }

    public ChatGateway start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL for the client config (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Whether the token is a current sdk token. */
    public boolean isAuthToken(String token) {
        return token != null && authTokens.containsKey(token);
    }

    /** How many refreshes were refused for an unknown or replaced token. */
    public int rejectedRefreshes() {
        return rejectedRefreshes.get();
    }

    private void init(HttpExchange ex) throws IOException {
        JsonObject body = readBody(ex);
        String sdkCode = body.has("sdk_code") ? body.get("sdk_code").getAsString() : "";
        if (sdkCode.isEmpty() || !hasPlatform(body.get("platform_ids"))) {
            answer(ex, 200, BAD_REQUEST, "sdk_code and platform_ids [9] are required", null);
            return;
        }
        answer(ex, 200, OK, "ok", issue(sdkCode));
    }

    private void refresh(HttpExchange ex) throws IOException {
        String old = ex.getRequestHeaders().getFirst("Token");
        String sdkCode = old == null ? null : authTokens.remove(old);
        if (sdkCode == null) {
            rejectedRefreshes.incrementAndGet();
            answer(ex, 401, TOKEN_INVALID, "token invalid", null);
            return;
        }
        answer(ex, 200, OK, "ok", issue(sdkCode));
    }

    private JsonObject issue(String sdkCode) {
        String token = UUID.randomUUID().toString();
        authTokens.put(token, sdkCode);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("app_key", appKeys.computeIfAbsent(sdkCode, k -> UUID.randomUUID().toString()));
        return data;
    }

    private static boolean hasPlatform(JsonElement ids) {
        if (ids == null || !ids.isJsonArray()) return false;
        for (JsonElement id : (JsonArray) ids) {
            if (id.getAsInt() == PLATFORM_ANDROID) return true;
        }
        return false;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private void answer(HttpExchange ex, int status, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (data != null) envelope.add("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
