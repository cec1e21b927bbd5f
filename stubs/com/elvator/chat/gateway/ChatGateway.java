/*
 * Replacement for the chat SDK's servers (com.elvator.chat.sdk), not the real service: one plain
 * HTTP server on 127.0.0.1 (a free port) answering the open gateway paths the SDK's
 * OpenGatewayWorkApi names (open/...). It issues sdk tokens at open/sdk/init (an app key per
 * sdk_code, platform 9 = Android only) and exchanges a current token for a new one at
 * open/sdk/token/refresh; an unknown or replaced token gets HTTP 401. Answers use the SDK's
 * envelope {code, msg, data} with 20000 for success. Point the SDK at it through its client config
 * asset (im_gateway / open_gateway = url()).
 * The FAQ paths (open/faq/...) serve the help centre given to setFaq (a JSON data file: title,
 * search_hint and a tree of categories with their faqs): the category list (each category with
 * its tree below it), a category's sub-categories and questions, one question, keyword search
 * over questions and answers, an "AI" answer taken from the question sharing the most words with
 * the player's, and the view/useful/not-useful marks each player gives a question (faqStatus; a
 * question is answered with the asking player's mark as its record_status).
 * The IM gateway path im/session/login logs a player in (a gamer by sdk account, cp account and
 * player id, always the same session; a guest keeps the session id it brings back, else gets a new
 * one) and gives a fresh IM token per login. The WebSocket server (socketUrl(), path /im) accepts a
 * connection only with a current IM token first in Sec-WebSocket-Protocol and answers the "json"
 * subprotocol; it records the open connections per session.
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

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
    private JsonObject faq = new JsonObject();
    /** IM token -> session id; gamer key ("sdk/cp/player") -> session id; guest session ids. */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, String> gamerSessions = new ConcurrentHashMap<>();
    private final Set<String> guestSessions = ConcurrentHashMap.newKeySet();
    private final CountDownLatch socketBound = new CountDownLatch(1);
    /** open connection -> session id. */
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();
    private final WebSocketServer socket = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                ClientHandshake request) throws InvalidDataException {
            ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            String token = request.getFieldValue("Sec-WebSocket-Protocol").split(",")[0].trim();
            if (!"/im".equals(request.getResourceDescriptor()) || !imTokens.containsKey(token)) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "token invalid");
            }
            builder.put("Sec-WebSocket-Protocol", "json");
            return builder;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String token = handshake.getFieldValue("Sec-WebSocket-Protocol").split(",")[0].trim();
            sockets.put(conn, imTokens.get(token));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            sockets.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            socketBound.countDown();
        }
    };
    /** "player_id/faq_id" -> last rating (1 useful, 2 not useful), else 3 once viewed. */
    private final Map<String, Integer> faqMarks = new ConcurrentHashMap<>();

    public ChatGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/open/sdk/init", this::init);
        server.createContext("/open/sdk/token/refresh", this::refresh);
        server.createContext("/im/session/login", this::login);
        server.createContext("/open/faq/list", ex -> faq(ex, this::faqList));
        server.createContext("/open/faq/category", ex -> faq(ex, this::faqCategory));
        server.createContext("/open/faq/info", ex -> faq(ex, this::faqInfo));
        server.createContext("/open/faq/details", ex -> faq(ex, this::faqDetails));
        server.createContext("/open/faq/status", ex -> faq(ex, this::faqMark));
        server.createContext("/open/faq/search", ex -> faq(ex, this::faqSearch));
        server.createContext("/open/faq/ai_search", ex -> faq(ex, this::aiSearch));
    }

    public ChatGateway start() {
        server.start();
        socket.start();
        try {
            if (!socketBound.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("socket server did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** WebSocket base URL (ends with "/"); the SDK connects to its "im" path. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/";
    }

    /** Session ids with an open socket connection. */
    public List<String> connectedSessions() {
        return new ArrayList<>(sockets.values());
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

    private void login(HttpExchange ex) throws IOException {
        JsonObject body = readBody(ex);
        String type = body.has("type") ? body.get("type").getAsString() : "";
        String session;
        if ("gamer".equals(type)) {
            JsonObject gamer = body.has("gamer") && body.get("gamer").isJsonObject() ? body.getAsJsonObject("gamer") : new JsonObject();
            String key = text(gamer, "sdk_account_id") + "/" + text(gamer, "cp_account_id") + "/" + text(gamer, "cp_active_player_id");
            if (key.startsWith("/") || key.endsWith("/") || key.contains("//")) {
                answer(ex, 200, BAD_REQUEST, "gamer ids are required", null);
                return;
            }
            session = gamerSessions.computeIfAbsent(key, k -> UUID.randomUUID().toString());
        } else if ("guest".equals(type)) {
            JsonObject guest = body.has("guest") && body.get("guest").isJsonObject() ? body.getAsJsonObject("guest") : new JsonObject();
            session = text(guest, "session_id");
            if (!guestSessions.contains(session)) {
                session = UUID.randomUUID().toString();
                guestSessions.add(session);
            }
        } else {
            answer(ex, 200, BAD_REQUEST, "type must be gamer or guest", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        imTokens.put(token, session);
        JsonObject data = new JsonObject();
        data.addProperty("session_id", session);
        data.addProperty("web_socket_node", socketUrl());
        data.addProperty("token", token);
        data.add("name", body.get("name"));
        data.add("head", body.get("head"));
        answer(ex, 200, OK, "ok", data);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The help centre served at open/faq/... (the data file's JSON). */
    public ChatGateway setFaq(String json) {
        faq = JsonParser.parseString(json).getAsJsonObject();
        return this;
    }

    /** The last rating a player gave a question, 3 when only viewed, or null. */
    public Integer faqStatus(String playerId, int faqId) {
        return faqMarks.get(playerId + "/" + faqId);
    }

    private interface FaqAnswer {
        JsonElement answer(JsonObject body);
    }

    /** An sdk token is required; an answer of null means the asked item does not exist. */
    private void faq(HttpExchange ex, FaqAnswer handler) throws IOException {
        if (!isAuthToken(ex.getRequestHeaders().getFirst("Token"))) {
            answer(ex, 401, TOKEN_INVALID, "token invalid", null);
            return;
        }
        JsonElement data = handler.answer(readBody(ex));
        if (data == null) {
            answer(ex, 200, BAD_REQUEST, "not found", null);
        } else {
            answer(ex, 200, OK, "ok", data);
        }
    }

    private JsonElement faqList(JsonObject body) {
        JsonArray categories = new JsonArray();
        for (JsonElement c : array(faq, "categories")) categories.add(categoryBean(c.getAsJsonObject()));
        JsonArray msgList = new JsonArray();
        msgList.add(navMsg(faq, "title", 7));
        msgList.add(navMsg(faq, "search_hint", 8));
        JsonObject data = new JsonObject();
        data.add("faq_category", categories);
        data.add("iterms", new JsonArray());
        data.add("msg_list", msgList);
        return data;
    }

    private JsonElement faqCategory(JsonObject body) {
        JsonObject category = findCategory(array(faq, "categories"), intOf(body, "category_id"));
        if (category == null) return null;
        JsonArray children = new JsonArray();
        for (JsonElement c : array(category, "children")) children.add(categoryBean(c.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.addProperty("category_name", category.get("name").getAsString());
        data.add("category_iterms", children);
        data.add("faq_iterms", faqBeans(category));
        return data;
    }

    private JsonElement faqInfo(JsonObject body) {
        JsonObject item = findFaq(intOf(body, "faq_id"));
        if (item == null) return null;
        JsonObject data = new JsonObject();
        data.add("iterms", withMark(item, body));
        return data;
    }

    private JsonElement faqDetails(JsonObject body) {
        JsonObject category = findCategory(array(faq, "categories"), intOf(body, "category_id"));
        if (category == null) return null;
        JsonArray items = faqBeans(category);
        for (JsonElement item : items) withMark(item.getAsJsonObject(), body);
        return items;
    }

    /** The question (a copy) with the mark the asking player gave it as its record_status. */
    private JsonObject withMark(JsonObject item, JsonObject body) {
        Integer mark = faqMarks.get(text(body, "player_id") + "/" + item.get("id").getAsInt());
        if (mark != null) item.addProperty("record_status", mark);
        return item;
    }

    private JsonElement faqMark(JsonObject body) {
        int status = intOf(body, "status");
        if (findFaq(intOf(body, "faq_id")) == null || status < 1 || status > 3) return null;
        String key = body.get("player_id").getAsString() + "/" + intOf(body, "faq_id");
        // Viewing a question again keeps the rating the player gave it.
        if (status == 3) faqMarks.putIfAbsent(key, status); else faqMarks.put(key, status);
        return new JsonObject();
    }

    private JsonElement faqSearch(JsonObject body) {
        String key = body.has("keyword") ? body.get("keyword").getAsString().toLowerCase() : "";
        JsonArray found = new JsonArray();
        for (JsonObject item : allFaqs()) {
            String text = (item.get("question").getAsString() + " " + item.get("answer").getAsString()).toLowerCase();
            if (!key.isEmpty() && text.contains(key)) found.add(item);
        }
        return found;
    }

    private JsonElement aiSearch(JsonObject body) {
        Set<String> words = words(body.has("question") ? body.get("question").getAsString() : "");
        JsonObject best = null;
        int bestShared = 0;
        for (JsonObject item : allFaqs()) {
            Set<String> shared = words(item.get("question").getAsString());
            shared.retainAll(words);
            if (shared.size() > bestShared) {
                best = item;
                bestShared = shared.size();
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("question", body.get("question"));
        JsonArray reference = new JsonArray();
        if (best != null) {
            answer.add("answer", best.get("answer"));
            JsonObject ref = new JsonObject();
            ref.add("id", best.get("id"));
            ref.add("title", best.get("question"));
            ref.addProperty("type", 1);
            reference.add(ref);
        }
        answer.add("reference", reference);
        JsonObject data = new JsonObject();
        data.add("item", answer);
        return data;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 2) words.add(w);
        }
        return words;
    }

    /**
     * A category as the list shows it: is_have 1 when it holds questions or sub-categories, which
     * it carries as its children (sub-categories first, then its questions).
     */
    private static JsonObject categoryBean(JsonObject category) {
        JsonObject bean = new JsonObject();
        bean.add("id", category.get("id"));
        bean.add("name", category.get("name"));
        JsonArray children = new JsonArray();
        for (JsonElement c : array(category, "children")) children.add(categoryBean(c.getAsJsonObject()));
        children.addAll(faqBeans(category));
        bean.addProperty("is_have", children.size() > 0 ? 1 : 0);
        bean.addProperty("is_faq", 0);
        bean.add("children", children);
        return bean;
    }

    private static JsonArray faqBeans(JsonObject category) {
        JsonArray beans = new JsonArray();
        for (JsonElement f : array(category, "faqs")) beans.add(faqBean(category, f.getAsJsonObject()));
        return beans;
    }

    private static JsonObject faqBean(JsonObject category, JsonObject item) {
        JsonObject bean = item.deepCopy();
        bean.add("category_id", category.get("id"));
        bean.addProperty("is_faq", 1);
        bean.addProperty("is_have", 1);
        return bean;
    }

    private List<JsonObject> allFaqs() {
        List<JsonObject> all = new ArrayList<>();
        collectFaqs(array(faq, "categories"), all);
        return all;
    }

    private static void collectFaqs(JsonArray categories, List<JsonObject> into) {
        for (JsonElement c : categories) {
            JsonObject category = c.getAsJsonObject();
            for (JsonElement f : array(category, "faqs")) into.add(faqBean(category, f.getAsJsonObject()));
            collectFaqs(array(category, "children"), into);
        }
    }

    private JsonObject findFaq(int id) {
        for (JsonObject item : allFaqs()) {
            if (item.get("id").getAsInt() == id) return item;
        }
        return null;
    }

    private static JsonObject findCategory(JsonArray categories, int id) {
        for (JsonElement c : categories) {
            JsonObject category = c.getAsJsonObject();
            if (category.get("id").getAsInt() == id) return category;
            JsonObject inner = findCategory(array(category, "children"), id);
            if (inner != null) return inner;
        }
        return null;
    }

    private static JsonObject navMsg(JsonObject faq, String key, int type) {
        JsonObject msg = new JsonObject();
        msg.add("msg", faq.get(key));
        msg.addProperty("msg_type", type);
        return msg;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : -1;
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
