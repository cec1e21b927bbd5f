// Stand-in for the login/pay SDK backend's sign-in (POST /api/v1/account/login-in), not the real
// server: any non-empty third-party token {type, token} signs in the account kept for that token
// (a new one the first time) and gets a fresh session token; no token is 400. Served on the
// UploadServer's base URL: server.serve("/api/v1/account/", new SignInStandIn()).
package com.elvator.seaartsdk.upload;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInStandIn implements HttpHandler {
    private final Map<String, String> accounts = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!"/api/v1/account/login-in".equals(ex.getRequestURI().getPath()) || !request.has("token")
                || request.get("token").getAsString().isEmpty()) {
            UploadServer.envelope(ex, 400, "token required", null);
            return;
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", accounts.computeIfAbsent(request.get("type") + ":" + request.get("token").getAsString(),
                k -> UUID.randomUUID().toString()));
        account.addProperty("status", 0);
        JsonObject data = new JsonObject();
        data.addProperty("token", UUID.randomUUID().toString());
        data.add("account", account);
        UploadServer.envelope(ex, 10000, "ok", data);
    }
}
