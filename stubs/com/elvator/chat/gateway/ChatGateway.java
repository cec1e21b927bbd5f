/*
 * Replacement for the chat SDK's servers (com.elvator.chat.sdk), not the real service: one plain
 * HTTP server on 127.0.0.1 (a free port) answering the paths the SDK's OpenGatewayWorkApi (open/...)
 * and ChatWorkApi (im/...) name, and the IM WebSocket server (ChatSocket, wss://, path /im).
 * Answers use the SDK's envelope {code, msg, data} with 20000 for success. Point the SDK at it
 * through its client config asset (im_gateway / open_gateway = url(), socket_urls = socketUrl()).
 * Open gateway: it issues sdk tokens at open/sdk/init (an app key per sdk_code, platform 9 =
 * Android only) and exchanges a current token for a new one at open/sdk/token/refresh; an unknown
 * or replaced token gets HTTP 401, as every other open/ path does without a current sdk token. It
 * serves the app config, the custom entries given to setEntries (all, or those of one entry code)
 * and counts their clicks, the bottom menu given to setMenu and the chat's buttons (transfer to a
 * human while the robot serves, the rating once an agent has joined), and keeps the device info
 * each client uploads. The robot's cards (postCard: list, tab and auto-flow cards, web forms and
 * forms): it keeps the menu's and the card items' clicks, answers a form's or card's view (open
 * until submitted or rejected), takes its answer (a card's: one of its options, once unless it
 * allows repeats) and the player's reject of a form. The FAQ paths (open/faq/...) serve the help centre given to setFaq (a JSON
 * data file: title, search_hint and a tree of categories with their faqs): the category list (each
 * category with its tree below it), a category's sub-categories and questions, one question,
 * keyword search over questions and answers, an "AI" answer taken from the question sharing the
 * most words with the player's, and the view/useful/not-useful marks each player gives a question
 * (faqStatus; a question is answered with the asking player's mark as its record_status).
 * IM gateway: im/session/login logs a player in (a gamer by sdk account, cp account and player id,
 * always the same session; a guest keeps the session id it brings back, else gets a new one) and
 * gives a fresh IM token per login; the other im/ paths need a current IM token (header Token):
 * the customer login (the session's chat, a new session in it once the last has ended), the emoji list,
 * message records by sequence with paging, messages by id, session info (with the robot),
 * clearing offline messages, read receipts and read counts, the unread count and its clearing,
 * the robot's welcome, and the head picture upload (served back at its URL). A media message's
 * file: im/resource/upload_url gives, for a suffix the app config allows for its type (image or
 * video), a pre-signed PUT URL (a key and a signature made per request, valid 10 minutes) and the
 * file's URL; a PUT with the key's signature stores the file, a GET of the file's URL serves it
 * (uploads()).
 */
package com.elvator.chat.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
    private JsonObject faq = new JsonObject();
    /** IM token -> session id; gamer key ("sdk/cp/player") -> session id; guest session ids. */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, String> gamerSessions = new ConcurrentHashMap<>();
    private final Set<String> guestSessions = ConcurrentHashMap.newKeySet();
    /** session id -> its login body (name, head, gamer); session id -> head picture. */
    private final Map<String, JsonObject> players = new ConcurrentHashMap<>();
    private final Map<String, byte[]> heads = new ConcurrentHashMap<>();
    /** resource key -> signature of its PUT URL; resource key -> the file put there. */
    private final Map<String, String> signatures = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<JsonObject> deviceUploads = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> entryClicks = new ConcurrentHashMap<>();
    private JsonArray entries = new JsonArray();
    private JsonArray menu = new JsonArray();
    private final JsonObject appConfig = JsonParser.parseString("""
            {"media_config": {"allow_image_types": ["jpg", "jpeg", "png", "gif"], "allow_video_types": ["mp4"],
              "customer_read_ack": 1, "player_read_ack": 1, "max_media_size": 10240},
             "show_recall_message": 1,
             "language_config": {"language_list": [{"code": "en", "name": "English", "text": "English"}]}}
            """).getAsJsonObject();
    private final JsonArray emojis = JsonParser.parseString("""
            [{"emoji": "\uD83D\uDE00"}, {"emoji": "\uD83D\uDE02"}, {"emoji": "\uD83D\uDC4D"}, {"emoji": "\uD83C\uDF89"}]
            """).getAsJsonArray();
    private final ChatSocket socket;
    /** "player_id/faq_id" -> last rating (1 useful, 2 not useful), else 3 once viewed. */
    private final Map<String, Integer> faqMarks = new ConcurrentHashMap<>();

    public ChatGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        socket = new ChatSocket(token -> token == null ? null : imTokens.get(token), this::robotAnswers);
        server.createContext("/open/sdk/init", this::init);
        server.createContext("/open/sdk/token/refresh", this::refresh);
        server.createContext("/im/session/login", this::login);
        server.createContext("/open/faq/list", ex -> open(ex, this::faqList));
        server.createContext("/open/faq/category", ex -> open(ex, this::faqCategory));
        server.createContext("/open/faq/info", ex -> open(ex, this::faqInfo));
        server.createContext("/open/faq/details", ex -> open(ex, this::faqDetails));
        server.createContext("/open/faq/status", ex -> open(ex, this::faqMark));
        server.createContext("/open/faq/search", ex -> open(ex, this::faqSearch));
        server.createContext("/open/faq/ai_search", ex -> open(ex, this::aiSearch));
        server.createContext("/open/app/config", ex -> open(ex, body -> item(appConfig)));
        server.createContext("/open/device/upload", ex -> open(ex, body -> {
            deviceUploads.add(body);
            return new JsonObject();
        }));
        server.createContext("/open/entry/config", ex -> open(ex, this::entryConfig));
        server.createContext("/open/entry/info", ex -> open(ex, this::entryInfo));
        server.createContext("/open/entry/click", ex -> open(ex, body -> {
            entryClicks.merge(ChatSocket.text(body, "entry_code"), 1, Integer::sum);
            return new JsonObject();
        }));
        server.createContext("/open/customer/menu_click", ex -> open(ex, this::menuClick));
        server.createContext("/open/message/click", ex -> open(ex, this::messageClick));
        server.createContext("/open/message/view", ex -> open(ex, this::messageView));
        server.createContext("/open/message/view/submit", ex -> open(ex, this::submitView));
        server.createContext("/open/message/form_reject", ex -> open(ex, this::formReject));
        server.createContext("/open/customer/bottom_menu", ex -> open(ex, body -> named("items", menu)));
        server.createContext("/open/customer/bottom_button", ex -> open(ex, this::bottomButton));
        server.createContext("/open/customer/comment", ex -> rating(ex, this::comment));
        server.createContext("/open/customer/comment_info", ex -> open(ex, this::commentInfo));
        server.createContext("/open/customer/comment_robot", ex -> rating(ex, this::commentRobot));
        server.createContext("/open/robot/like", ex -> open(ex, this::like));
        server.createContext("/open/robot/like_info", ex -> open(ex, this::likeInfo));
        server.createContext("/im/customer/login", ex -> im(ex, this::customerLogin));
        server.createContext("/im/customer/language", ex -> im(ex, this::switchLanguage));
        server.createContext("/open/customer/transfer_human", ex -> open(ex, this::transferHuman));
        server.createContext("/open/customer/status", ex -> open(ex, this::customerStatus));
        server.createContext("/im/emoji/list", ex -> im(ex, (session, body) -> named("emojis", emojis)));
        server.createContext("/im/message/records", ex -> im(ex, this::records));
        server.createContext("/im/message/query", ex -> im(ex, this::query));
        server.createContext("/im/session/info", ex -> im(ex, this::sessionInfo));
        server.createContext("/im/message/offline/clear", ex -> im(ex, this::offlineClear));
        server.createContext("/im/message/read_receipt", ex -> im(ex, this::readReceipt));
        server.createContext("/im/message/receipt_number", ex -> im(ex, this::receiptNumber));
        server.createContext("/im/message/unread", ex -> im(ex, this::unread));
        server.createContext("/im/message/unread/clear", ex -> im(ex, (session, body) -> {
            ChatSocket.Chat chat = ownChat(session, body);
            if (chat != null) chat.read = chat.lastSeq();
            return chat == null ? null : new JsonObject();
        }));
        server.createContext("/im/robot/welcome", ex -> im(ex, this::welcome));
        server.createContext("/im/session/head", this::head);
        server.createContext("/im/resource/upload_url", ex -> im(ex, this::uploadUrl));
        server.createContext("/im/resource/file/", this::file);
    }

    public ChatGateway start() {
        server.start();
        socket.start();
        try {
            socket.awaitBound();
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
        return "wss://127.0.0.1:" + socket.getPort() + "/";
    }

    /** The certificate the WebSocket server's TLS presents (made at start, for 127.0.0.1). */
    public X509Certificate certificate() {
        return socket.certificate();
    }

    /** Session ids with an open socket connection. */
    public List<String> connectedSessions() {
        return socket.connectedSessions();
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
        players.put(session, body);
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

    private interface OpenAnswer {
        JsonElement answer(JsonObject body);
    }

    /** An sdk token is required; an answer of null means the asked item does not exist. */
    private void open(HttpExchange ex, OpenAnswer handler) throws IOException {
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

    /** The question sharing the most words with the text, or null. */
    private JsonObject bestFaq(String text) {
        Set<String> words = words(text);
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
        return best;
    }

    private JsonElement aiSearch(JsonObject body) {
        JsonObject best = bestFaq(body.has("question") ? body.get("question").getAsString() : "");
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

    // ---- what the agent's side and the operator do (a test's own calls) ----

    /** The chat of a player session (made at its customer login), or null. */
    public String chatOf(String sessionId) {
        ChatSocket.Chat chat = socket.chatOf(sessionId);
        return chat == null ? null : chat.id;
    }

    /** An agent joins the chat (the robot stops answering) and sends a text; its sequence number. */
    public long postAgentMessage(String chatId, String text) {
        return agentReply(chatId, text, 0);
    }

    /** The agent sends a text quoting the stored message with that sequence number; its sequence number. */
    public long agentReply(String chatId, String text, long quotedSeq) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        if (chat.agent == null) chat.agent = "agent-1";
        return socket.post(chat, 3, chat.agent, text, quotedSeq).get("seq").getAsLong();
    }

    /** The agent recalls its message with that sequence number. */
    public void agentRecall(String chatId, long seq) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        chat.bySeq(seq).addProperty("status", 2);
        socket.post(chat, 16, chat.agent, "", seq);
    }

    /** The agent has read the player's messages with these sequence numbers. */
    public void agentRead(String chatId, long... seqs) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        JsonObject frame = ChatSocket.frameObject(17, chatId, UUID.randomUUID().toString(), null);
        frame.addProperty("sender", chat.agent);
        frame.add("relationSeqs", ChatSocket.seqs(seqs));
        socket.signal(chat, frame);
    }

    /** The agent is typing (15), a notice such as "update_button_list" (10) or a server hint (14). */
    public void agentSignal(String chatId, int type, String text) {
        String msg = type == 10 ? gson.toJson(Map.of("Content", ChatSocket.b64(text))) : text;
        socket.signal(socket.chats.get(chatId), ChatSocket.frameObject(type, chatId, UUID.randomUUID().toString(), ChatSocket.content(1, msg)));
    }

    /** The session ends (player_finished); the next customer login starts a new session in the chat. */
    public void finish(String chatId) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        chat.finished = true;
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_type", "player_finished");
        notice.addProperty("chat_id", chatId);
        notice.addProperty("time_at", System.currentTimeMillis() / 1000);
        socket.post(chat, 13, "", gson.toJson(notice), 0);
    }

    /** Kicks the session's connections off (command 1). */
    public void kick(String sessionId) {
        socket.kick(sessionId);
    }

    /** The chat's messages in sequence order ({id, seq, type, sender, content, status, ...}). */
    public List<JsonObject> messages(String chatId) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        synchronized (chat) {
            return new ArrayList<>(chat.messages);
        }
    }

    /** The highest sequence number the player acked; what it has read; its typing signals. */
    public long ackedSeq(String chatId) {
        return socket.chats.get(chatId).acked;
    }

    public long readSeq(String chatId) {
        return socket.chats.get(chatId).read;
    }

    public int typing(String chatId) {
        return socket.chats.get(chatId).typing;
    }

    /** The device info bodies the clients uploaded. */
    public List<JsonObject> deviceUploads() {
        return new ArrayList<>(deviceUploads);
    }

    /** The custom entries (a JSON array of {entry_code, type, data_id, url, show_customer, ...}). */
    public ChatGateway setEntries(String json) {
        entries = JsonParser.parseString(json).getAsJsonArray();
        return this;
    }

    public int entryClicks(String entryCode) {
        return entryClicks.getOrDefault(entryCode, 0);
    }

    /** The chat's bottom menu (a JSON array of {menu_id, name, click_type, ...}). */
    public ChatGateway setMenu(String json) {
        menu = JsonParser.parseString(json).getAsJsonArray();
        return this;
    }

    // ---- open gateway answers ----

    // ---- cards: list, tab and auto-flow cards, menu clicks, web forms and form rejects ----

    /** The bodies of the bottom menu's clicks and of the card items' clicks, as they came. */
    private final List<JsonObject> menuClicks = new CopyOnWriteArrayList<>();
    private final List<JsonObject> messageClicks = new CopyOnWriteArrayList<>();

    /**
     * The robot (the agent once one has joined) sends a card: type 18 with content type 5 a list
     * or tab card ({msg_type, data}), 19 a web form ({URL}) or an auto-flow card ({URL, Content}),
     * 7 a form ({type: "pre_form", title, url, content}); its sequence number. A form or card's
     * view is open (status 1) until it is submitted or rejected (status 2).
     */
    public long postCard(String chatId, int type, int contentType, String content) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        return socket.post(chat, type, contentType, chat.agent == null ? "" : chat.agent, content, 0).get("seq").getAsLong();
    }

    public List<JsonObject> menuClicks() {
        return new ArrayList<>(menuClicks);
    }

    public List<JsonObject> messageClicks() {
        return new ArrayList<>(messageClicks);
    }

    /** The stored message with that id in any chat (open/ requests name no session), or null. */
    private JsonObject storedMessage(String id) {
        for (ChatSocket.Chat chat : socket.chats.values()) {
            JsonObject m = chat.byId(id);
            if (m != null) return m;
        }
        return null;
    }

    /** A stored web form's JSON ({URL, Content}), or null for another message. */
    private static JsonObject webInfo(JsonObject m) {
        return m != null && m.get("type").getAsInt() == 19 ? JsonParser.parseString(text(m, "content")).getAsJsonObject() : null;
    }

    /** A click on an item of the menu set, in a chat that exists. */
    private JsonElement menuClick(JsonObject body) {
        if (!socket.chats.containsKey(text(body, "chat_id"))) return null;
        for (JsonElement item : menu) {
            if (intOf(item.getAsJsonObject(), "menu_id") == intOf(body, "menu_id")) {
                menuClicks.add(body);
                return new JsonObject();
            }
        }
        return null;
    }

    /** A click on an item of a stored message of that chat. */
    private JsonElement messageClick(JsonObject body) {
        JsonObject m = storedMessage(text(body, "msg_id"));
        if (m == null || !text(m, "chat_id").equals(text(body, "chat_id"))) return null;
        messageClicks.add(body);
        return new JsonObject();
    }

    /** Each named message's view: {msg_id, status, type, content (a card's Content), submit_data}. */
    private JsonElement messageView(JsonObject body) {
        JsonArray views = new JsonArray();
        for (JsonElement id : array(body, "msg_ids")) {
            JsonObject m = storedMessage(id.getAsString());
            if (m == null) return null;
            JsonObject view = new JsonObject();
            view.add("msg_id", id);
            view.addProperty("status", m.has("view_status") ? m.get("view_status").getAsInt() : 1);
            view.add("type", m.get("type"));
            JsonObject web = webInfo(m);
            if (web != null && web.has("Content")) view.add("content", web.get("Content"));
            if (m.has("submit_data")) view.add("submit_data", m.get("submit_data"));
            views.add(view);
        }
        return named("msg_view", views);
    }

    /**
     * A web form's answer (submit_data; a card's is {key} of one of its options). A submitted
     * card takes another answer only when it allows repeats (allow_repeat 1).
     */
    private JsonElement submitView(JsonObject body) {
        JsonObject m = storedMessage(text(body, "msg_id"));
        JsonObject web = webInfo(m);
        String data = text(body, "submit_data");
        if (web == null || data.isEmpty()) return null;
        synchronized (m) {
            if (web.has("Content")) {
                JsonObject card = JsonParser.parseString(text(web, "Content")).getAsJsonObject();
                if (m.has("view_status") && intOf(card, "allow_repeat") != 1) return null;
                String key = text(JsonParser.parseString(data).getAsJsonObject(), "key");
                boolean option = false;
                for (JsonElement o : array(array(card, "data").get(0).getAsJsonObject(), "output")) {
                    option |= key.equals(text(o.getAsJsonObject(), "key"));
                }
                if (!option) return null;
            }
            m.addProperty("view_status", 2);
            m.addProperty("submit_data", data);
        }
        return new JsonObject();
    }

    /** The player rejects a form (type 7): true, or false when it was already rejected. */
    private JsonElement formReject(JsonObject body) {
        JsonObject m = storedMessage(text(body, "msg_id"));
        if (m == null || m.get("type").getAsInt() != 7) return null;
        synchronized (m) {
            boolean open = !m.has("view_status");
            m.addProperty("view_status", 2);
            return new com.google.gson.JsonPrimitive(open);
        }
    }

    private JsonElement entryConfig(JsonObject body) {
        String code = ChatSocket.text(body, "entry_code");
        JsonArray items = new JsonArray();
        for (JsonElement e : entries) {
            if (code.isEmpty() || code.equals(ChatSocket.text(e.getAsJsonObject(), "entry_code"))) items.add(e);
        }
        return named("items", items);
    }

    private JsonElement entryInfo(JsonObject body) {
        JsonArray found = ((JsonObject) entryConfig(body)).getAsJsonArray("items");
        return found.isEmpty() || ChatSocket.text(body, "entry_code").isEmpty() ? null : item(found.get(0));
    }

    private JsonElement bottomButton(JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        if (chat == null) return null;
        JsonObject buttons = new JsonObject();
        if (chat.agent == null) buttons.addProperty("transfer_human_btn", "Transfer to human");
        else buttons.addProperty("evaluate_btn", "Rate the service");
        return named("button_list", buttons);
    }

    // ---- comment: ratings, the robot's answers and guesses, likes ----

    private final AtomicInteger orders = new AtomicInteger(100);
    /** order id -> the chat it was opened in; order id -> the player's rating of it; chat id -> robot rating. */
    private final Map<Integer, String> orderChats = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> ratings = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> robotRatings = new ConcurrentHashMap<>();
    /** robot answer message id -> the player's choice (1 like, 2 step on). */
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    public static final int NOT_RATABLE = 180418;
    public static final int COMMENT_TOO_LONG = 180440;
    private static final int COMMENT_MAX = 200;

    /** The agent asks the player to rate its service (a new order), offering per star the glossary given. */
    public int inviteComment(String chatId, String glossaryByStar) {
        ChatSocket.Chat chat = socket.chats.get(chatId);
        if (chat.agent == null) chat.agent = "agent-1";
        int order = orders.incrementAndGet();
        orderChats.put(order, chatId);
        JsonObject content = new JsonObject();
        content.addProperty("type", "evaluate");
        content.addProperty("order_id", order);
        content.add("comment_list", JsonParser.parseString(glossaryByStar));
        socket.post(chat, 7, chat.agent, gson.toJson(content), 0);
        return order;
    }

    /** The player's rating of an order ({star, game_star, content, comment_list}) or of the robot's service (by chat), or null. */
    public JsonObject rating(int order) {
        return ratings.get(order);
    }

    public JsonObject robotRating(String chatId) {
        return robotRatings.get(chatId);
    }

    /** The player's choice on a robot answer (1 like, 2 step on), or null. */
    public Integer like(String messageId) {
        return likes.get(messageId);
    }

    private interface Rating {
        int rate(JsonObject body);
    }

    /** An sdk token is required; the answer's code is the rating's (OK, or why it was refused). */
    private void rating(HttpExchange ex, Rating handler) throws IOException {
        if (!isAuthToken(ex.getRequestHeaders().getFirst("Token"))) {
            answer(ex, 401, TOKEN_INVALID, "token invalid", null);
            return;
        }
        int code = handler.rate(readBody(ex));
        answer(ex, 200, code, code == OK ? "ok" : "refused", code == OK ? new JsonObject() : null);
    }

    private static boolean isStar(JsonObject body, String key) {
        int star = intOf(body, key);
        return star >= 1 && star <= 5;
    }

    /** An order is rated once, with both stars and a comment of at most COMMENT_MAX characters; the chat is told. */
    private synchronized int comment(JsonObject body) {
        int order = intOf(body, "complaint_id");
        String chatId = orderChats.get(order);
        if (chatId == null || ratings.containsKey(order)) return NOT_RATABLE;
        if (!isStar(body, "star") || !isStar(body, "game_star")) return BAD_REQUEST;
        if (ChatSocket.text(body, "content").length() > COMMENT_MAX) return COMMENT_TOO_LONG;
        JsonObject rated = new JsonObject();
        rated.addProperty("msg_type", "player_comment");
        rated.addProperty("order_id", order);
        rated.addProperty("chat_id", chatId);
        rated.addProperty("time_at", System.currentTimeMillis() / 1000);
        for (String key : new String[] {"star", "game_star", "content"}) rated.add(key, body.get(key));
        JsonArray words = new JsonArray();
        for (JsonElement word : array(body, "comment_list")) words.add(word.getAsJsonObject().get("content"));
        rated.add("comment_list", words);
        ratings.put(order, rated);
        socket.post(socket.chats.get(chatId), 13, "", gson.toJson(rated), 0);
        return OK;
    }

    /** The order's rating as items, no items while unrated, null for an unknown order. */
    private JsonElement commentInfo(JsonObject body) {
        int order = intOf(body, "complaint_id");
        return orderChats.containsKey(order) ? named("items", ratings.get(order)) : null;
    }

    /** The robot's service in a chat is rated once, with a star; the chat is told (comment_success). */
    private synchronized int commentRobot(JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        if (chat == null) return BAD_REQUEST;
        if (robotRatings.containsKey(chat.id)) return NOT_RATABLE;
        if (!isStar(body, "star")) return BAD_REQUEST;
        if (ChatSocket.text(body, "content").length() > COMMENT_MAX) return COMMENT_TOO_LONG;
        robotRatings.put(chat.id, body);
        JsonObject success = new JsonObject();
        success.addProperty("type", "comment_success");
        success.add("star", body.get("star"));
        socket.post(chat, 18, "", gson.toJson(success), 0);
        return OK;
    }

    /** A robot answer of the chat is liked or stepped on once; the answer is the choice that stands. */
    private synchronized JsonElement like(JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        JsonObject answer = chat == null ? null : chat.byId(ChatSocket.text(body, "message_id"));
        int type = intOf(body, "type");
        if (answer == null || answer.get("type").getAsInt() != 18 || (type != 1 && type != 2)
                || !"like".equals(ChatSocket.text(JsonParser.parseString(answer.get("content").getAsString()).getAsJsonObject(), "type"))) {
            return null;
        }
        likes.putIfAbsent(answer.get("id").getAsString(), type);
        return likeInfo(named("message_id", answer.get("id")));
    }

    private JsonElement likeInfo(JsonObject body) {
        JsonObject choice = new JsonObject();
        Integer opt = likes.get(ChatSocket.text(body, "message_id"));
        choice.addProperty("opt", opt);
        choice.addProperty("opt_type", opt);
        return choice;
    }

    /**
     * The robot's answers (msg_type 18 events) to a player's text or picked question: the help
     * centre answer sharing the most words (a likeable answer), with the other questions sharing
     * words as AI guesses; with none, guesses of all questions in groups of two, or a text
     * (msg_text) when the help centre has no questions.
     */
    private List<String> robotAnswers(String text) {
        JsonObject picked = null;
        try {
            picked = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            // a plain text
        }
        List<JsonObject> ranked = new ArrayList<>();
        if (picked != null) {
            JsonObject item = findFaq(intOf(picked, "node_id"));
            if (item != null) ranked.add(item);
        } else {
            Set<String> words = words(text);
            for (JsonObject item : allFaqs()) {
                Set<String> shared = words(item.get("question").getAsString());
                shared.retainAll(words);
                if (!shared.isEmpty()) {
                    item.addProperty("shared", shared.size());
                    ranked.add(item);
                }
            }
            ranked.sort((a, b) -> b.get("shared").getAsInt() - a.get("shared").getAsInt());
        }
        List<String> answers = new ArrayList<>();
        if (ranked.isEmpty()) {
            JsonArray groups = new JsonArray();
            List<JsonObject> all = allFaqs();
            for (int i = 0; i < all.size(); i += 2) {
                JsonArray guesses = new JsonArray();
                for (JsonObject item : all.subList(i, Math.min(i + 2, all.size()))) guesses.add(node(item, "node"));
                groups.add(named("guess_you_want_item", guesses));
            }
            JsonObject guess = groups.isEmpty() ? new JsonObject() : named("item_list", groups);
            guess.addProperty("type", groups.isEmpty() ? "msg_text" : "guess");
            guess.addProperty("text", "I could not find an answer to \"" + text + "\". "
                    + (groups.isEmpty() ? "Tap \"Transfer to human\" to reach an agent." : "Did you mean one of these?"));
            answers.add(gson.toJson(guess));
            return answers;
        }
        JsonObject best = node(ranked.get(0), "like");
        best.add("text", ranked.get(0).get("answer"));
        answers.add(gson.toJson(best));
        if (ranked.size() > 1) {
            JsonArray related = new JsonArray();
            for (JsonObject item : ranked.subList(1, ranked.size())) {
                JsonObject guess = new JsonObject();
                guess.add("data_id", item.get("id"));
                guess.add("title", item.get("question"));
                related.add(guess);
            }
            JsonObject aiGuess = named("item_list", related);
            aiGuess.addProperty("type", "ai_guess");
            aiGuess.addProperty("text", "You may also ask:");
            answers.add(gson.toJson(aiGuess));
        }
        return answers;
    }

    /** A help centre question as a robot node of the given type (flow = its category). */
    private static JsonObject node(JsonObject item, String type) {
        JsonObject node = new JsonObject();
        node.add("flow_id", item.get("category_id"));
        node.add("node_id", item.get("id"));
        node.add("name", item.get("question"));
        node.addProperty("type", type);
        return node;
    }

    // ---- IM gateway answers ----

    private interface ImAnswer {
        JsonElement answer(String session, JsonObject body);
    }

    /** A current IM token (header Token) is required; an answer of null means not found. */
    private void im(HttpExchange ex, ImAnswer handler) throws IOException {
        String session = imTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
        if (session == null) {
            answer(ex, 401, TOKEN_INVALID, "token invalid", null);
            return;
        }
        JsonElement data = handler.answer(session, readBody(ex));
        if (data == null) {
            answer(ex, 200, BAD_REQUEST, "not found", null);
        } else {
            answer(ex, 200, OK, "ok", data);
        }
    }

    /** The session's own chat named in the body, or null. */
    private ChatSocket.Chat ownChat(String session, JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        return chat != null && chat.player.equals(session) ? chat : null;
    }

    private JsonElement customerLogin(String session, JsonObject body) {
        // The client logs in as a customer once its socket is open. A server registers the
        // connection before its handshake answer; this one does just after it, so it waits for it.
        socket.awaitConnection(session, 2000);
        ChatSocket.Chat chat = socket.chatFor(session, "en");
        synchronized (chat) {
            JsonObject data = new JsonObject();
            data.addProperty("chat_id", chat.id);
            data.addProperty("session_id", session);
            data.addProperty("type", chat.agent == null ? "robot" : "human");
            data.addProperty("last_SEQ", chat.lastSeq());
            data.addProperty("first_SEQ", chat.messages.isEmpty() ? 0 : chat.messages.get(0).get("seq").getAsLong());
            data.addProperty("language_code", chat.language);
            return data;
        }
    }

    /** Records at or below seq_start (desc) or at or above it, skipping offset; total = this page's count. */
    private JsonElement records(String session, JsonObject body) {
        ChatSocket.Chat chat = ownChat(session, body);
        if (chat == null) return null;
        long start = body.has("seq_start") && !body.get("seq_start").isJsonNull() ? body.get("seq_start").getAsLong() : 0;
        boolean desc = !body.has("desc") || body.get("desc").getAsBoolean();
        int size = body.has("size") ? body.get("size").getAsInt() : 20;
        int skip = body.has("offset") ? body.get("offset").getAsInt() : 0;
        List<JsonObject> page = new ArrayList<>();
        synchronized (chat) {
            List<JsonObject> all = new ArrayList<>(chat.messages);
            if (desc) java.util.Collections.reverse(all);
            for (JsonObject m : all) {
                long seq = m.get("seq").getAsLong();
                if (start > 0 && (desc ? seq > start : seq < start)) continue;
                if (skip-- > 0) continue;
                if (page.size() == size) break;
                page.add(m);
            }
        }
        return page(page);
    }

    private JsonElement query(String session, JsonObject body) {
        ChatSocket.Chat chat = ownChat(session, body);
        if (chat == null) return null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : array(body, "ids")) {
            JsonObject m = chat.byId(id.getAsString());
            if (m != null) found.add(m);
        }
        return page(found);
    }

    private static JsonObject page(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject data = named("items", a);
        data.addProperty("total", items.size());
        return data;
    }

    // ---- session: switch language, transfer to a human, a dropped connection ----
    // im/customer/language sets a chat's language among those the app config offers (setLanguages);
    // open/customer/transfer_human has an agent join; open/customer/status answers the complaint.

    /** The languages the app config offers (a JSON array of {code, name, text}). */
    public ChatGateway setLanguages(String json) {
        appConfig.getAsJsonObject("language_config").add("language_list", JsonParser.parseString(json));
        return this;
    }

    /** The chat's language (the player's own chat), one of those the app config offers. */
    private JsonElement switchLanguage(String session, JsonObject body) {
        ChatSocket.Chat chat = ownChat(session, body);
        String code = ChatSocket.text(body, "language_code");
        for (JsonElement offered : array(appConfig.getAsJsonObject("language_config"), "language_list")) {
            if (chat != null && code.equals(ChatSocket.text(offered.getAsJsonObject(), "code"))) {
                chat.language = code;
                return new JsonObject();
            }
        }
        return null;
    }

    /** An agent joins a running chat, the robot stops: the player is told, its buttons and complaint change. */
    private JsonElement transferHuman(JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        if (chat == null || chat.finished) return null;
        if (chat.agent == null) {
            chat.agent = "agent-1";
            JsonObject notice = new JsonObject();
            notice.addProperty("msg_type", "player_transfer");
            notice.addProperty("chat_id", chat.id);
            notice.addProperty("receiver_name", "Agent 1");
            notice.addProperty("time_at", System.currentTimeMillis() / 1000);
            socket.post(chat, 13, "", gson.toJson(notice), 0);
            agentSignal(chat.id, 10, "update_button_list");
            agentSignal(chat.id, 10, "complaint_info_update");
        }
        return new JsonObject();
    }

    /** The chat's complaint: its language and who serves it. */
    private JsonElement customerStatus(JsonObject body) {
        ChatSocket.Chat chat = socket.chats.get(ChatSocket.text(body, "chat_id"));
        if (chat == null) return null;
        JsonObject complaint = new JsonObject();
        complaint.addProperty("language_code", chat.language);
        complaint.addProperty("agent", chat.agent);
        return named("complaint", complaint);
    }

    /** The agent sets the chat's language; the player is told its complaint changed. */
    public void agentLanguage(String chatId, String code) {
        socket.chats.get(chatId).language = code;
        agentSignal(chatId, 10, "complaint_info_update");
    }

    public String language(String chatId) {
        return socket.chats.get(chatId).language;
    }

    /** The network drops every open connection (no close handshake); clients reconnect by themselves. */
    public void dropConnections() {
        for (org.java_websocket.WebSocket open : socket.getConnections()) open.closeConnection(1006, "dropped");
    }

    /** The named sessions (players and agents), then the robot with an empty session id. */
    private JsonElement sessionInfo(String session, JsonObject body) {
        JsonArray users = new JsonArray();
        for (JsonElement id : array(body, "session_ids")) {
            String sid = id.getAsString();
            JsonObject player = players.get(sid);
            JsonObject user = new JsonObject();
            user.addProperty("session_id", sid);
            user.addProperty("status", 1);
            if (player != null) {
                user.addProperty("name", ChatSocket.text(player, "name"));
                user.addProperty("head", heads.containsKey(sid) ? headUrl(sid) : ChatSocket.text(player, "head"));
            } else if (sid.startsWith("agent-")) {
                user.addProperty("name", "Agent " + sid.substring(6));
            } else {
                continue;
            }
            users.add(user);
        }
        JsonObject robot = new JsonObject();
        robot.addProperty("session_id", "");
        robot.addProperty("name", "Robot");
        users.add(robot);
        return named("items", users);
    }

    private JsonElement offlineClear(String session, JsonObject body) {
        JsonObject chatSeq = body.has("chat_seq") ? body.getAsJsonObject("chat_seq") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : chatSeq.entrySet()) {
            ChatSocket.Chat chat = socket.chats.get(e.getKey());
            if (chat == null || !chat.player.equals(session)) return null;
            synchronized (chat) {
                long seq = Math.min(e.getValue().getAsLong(), chat.lastSeq());
                chat.offlineCleared = Math.max(chat.offlineCleared, seq);
                chat.acked = Math.max(chat.acked, seq);
            }
        }
        return new JsonObject();
    }

    private JsonElement readReceipt(String session, JsonObject body) {
        ChatSocket.Chat chat = ownChat(session, body);
        if (chat == null) return null;
        synchronized (chat) {
            for (JsonElement id : array(body, "message_ids")) {
                JsonObject m = chat.byId(id.getAsString());
                if (m != null && !session.equals(ChatSocket.text(m, "sender"))) {
                    m.addProperty("read", true);
                    chat.read = Math.max(chat.read, m.get("seq").getAsLong());
                }
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("chat_id", chat.id);
        JsonArray items = new JsonArray();
        items.add(item);
        return named("items", items);
    }

    /** For each chat, how many readers each of the player's messages has (1 once the agent read it). */
    private JsonElement receiptNumber(String session, JsonObject body) {
        JsonArray items = new JsonArray();
        for (JsonElement c : array(body, "chats")) {
            ChatSocket.Chat chat = ownChat(session, c.getAsJsonObject());
            if (chat == null) continue;
            JsonArray numbers = new JsonArray();
            for (JsonElement id : array(c.getAsJsonObject(), "message_ids")) {
                JsonObject m = chat.byId(id.getAsString());
                JsonObject n = new JsonObject();
                n.add("message_id", id);
                n.addProperty("number", m != null && m.has("read") ? 1 : 0);
                numbers.add(n);
            }
            JsonObject item = new JsonObject();
            item.addProperty("chat_id", chat.id);
            item.add("message_read_number_item", numbers);
            items.add(item);
        }
        return named("items", items);
    }

    private JsonElement unread(String session, JsonObject body) {
        ChatSocket.Chat chat = socket.chatOf(session);
        JsonObject data = new JsonObject();
        data.addProperty("unread", chat == null ? 0 : chat.unread());
        return data;
    }

    private JsonElement welcome(String session, JsonObject body) {
        ChatSocket.Chat chat = ownChat(session, body);
        if (chat == null) return null;
        String name = ChatSocket.text(players.get(session), "name");
        socket.post(chat, 2, "", "Hello" + (name.isEmpty() ? "" : " " + name) + ", how can I help you?", 0);
        return new JsonObject();
    }

    /** POST a JPEG (the session's head picture); GET serves it at the URL the POST answered. */
    private void head(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            String path = ex.getRequestURI().getPath();
            byte[] picture = heads.get(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (picture != null) out.write(picture);
            }
            return;
        }
        String session = imTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
        byte[] picture = ex.getRequestBody().readAllBytes();
        if (session == null || picture.length == 0) {
            answer(ex, session == null ? 401 : 200, session == null ? TOKEN_INVALID : BAD_REQUEST, "no picture", null);
            return;
        }
        heads.put(session, picture);
        JsonObject data = new JsonObject();
        data.addProperty("head", headUrl(session));
        answer(ex, 200, OK, "ok", data);
    }

    /** The files put at the pre-signed URLs, by resource key. */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    private JsonElement uploadUrl(String session, JsonObject body) {
        String suffix = ChatSocket.text(body, "suffix");
        JsonArray allowed = appConfig.getAsJsonObject("media_config").getAsJsonArray("allow_" + ChatSocket.text(body, "type") + "_types");
        if (allowed == null || !allowed.contains(new JsonPrimitive(suffix))) return null;
        String key = session + "-" + UUID.randomUUID() + "." + suffix;
        String signature = UUID.randomUUID().toString().replace("-", "");
        signatures.put(key, signature);
        long expires = System.currentTimeMillis() / 1000 + 600;
        JsonObject data = new JsonObject();
        data.addProperty("resource_key", key);
        data.addProperty("url", url() + "im/resource/file/" + key + "?expires=" + expires + "&signature=" + signature);
        data.addProperty("exp_timestamp", expires);
        data.addProperty("load_url", url() + "im/resource/file/" + key);
        data.addProperty("load_exp_timestamp", expires);
        return data;
    }

    /** PUT with the key's signature (before it expires) stores the file; GET serves it. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1);
        String query = String.valueOf(ex.getRequestURI().getQuery());
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String signature = signatures.get(key);
            long expires = query.matches("expires=\\d+&.*") ? Long.parseLong(query.substring(8, query.indexOf('&'))) : 0;
            boolean allowed = signature != null && query.endsWith("&signature=" + signature)
                    && expires >= System.currentTimeMillis() / 1000;
            if (allowed) uploads.put(key, bytes);
            ex.sendResponseHeaders(allowed ? 200 : 403, -1);
            ex.close();
            return;
        }
        byte[] bytes = uploads.get(key);
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    private String headUrl(String session) {
        return url() + "im/session/head/" + session + ".jpg";
    }

    private static JsonObject named(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject item(JsonElement value) {
        return named("item", value);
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
