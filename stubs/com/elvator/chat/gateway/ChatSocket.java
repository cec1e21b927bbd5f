/*
 * Part of the chat gateway replacement (ChatGateway), not the real service: the chats, their
 * messages, and the IM WebSocket server on wss://127.0.0.1 (a free port, path /im). The TLS
 * certificate is made at start with the JDK's keytool (a key pair for 127.0.0.1, kept only in
 * memory); a client trusts it as a device trusts an installed certificate (certificate()).
 * Frames are binary UTF-8 JSON of the SDK's MsgInfoBean ({type, ID, chatID, seq, sender, sendTime,
 * relationSeq, relationSeqs, content:{Type, MSG}}, MSG in Base64; times in seconds, as the SDK counts
 * them). From the player it takes heartbeats (answered with the server time), chat messages (stored
 * with the chat's next sequence number and answered with a receipt; a repeated message id gets
 * hint 10003; a message to a
 * finished chat gets nothing but hint 10009), acks of the messages it was sent, recalls, read
 * receipts, typing and the clear-unread command; while no agent has joined, the robot answers a
 * text (not a picture or video) or a picked question (ChatGateway.robotAnswers: events of type 18). To the player it sends
 * what the agent's side (a test's own call) does: messages, recalls, reads, typing, notices, hints,
 * the session's end, a kick, and on connect the pull-offline command when the chat holds messages
 * the player has not acked; a second connection of the same session sends the first one offline.
 */
package com.elvator.chat.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

final class ChatSocket extends WebSocketServer {
    /** A chat: its player session, messages in sequence order and what the player acked and read. */
    static final class Chat {
        final String id;
        final String player;
        final List<JsonObject> messages = new ArrayList<>();
        String agent;
        String language;
        boolean finished;
        long acked;
        long read;
        long offlineCleared;
        int typing;

        Chat(String id, String player, String language) {
            this.id = id;
            this.player = player;
            this.language = language;
        }

        synchronized long lastSeq() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).get("seq").getAsLong();
        }

        synchronized JsonObject bySeq(long seq) {
            for (JsonObject m : messages) if (m.get("seq").getAsLong() == seq) return m;
            return null;
        }

        synchronized JsonObject byId(String id) {
            for (JsonObject m : messages) if (id != null && id.equals(text(m, "id"))) return m;
            return null;
        }

        /** Messages from the agent or robot (types 2, 3) the player has not read. */
        synchronized int unread() {
            int n = 0;
            for (JsonObject m : messages) {
                int type = m.get("type").getAsInt();
                if ((type == 2 || type == 3) && !player.equals(text(m, "sender")) && m.get("seq").getAsLong() > read) n++;
            }
            return n;
        }
    }

    private final Gson gson = new Gson();
    private final X509Certificate certificate;
    private final CountDownLatch bound = new CountDownLatch(1);
    private final Function<String, String> imTokens;
    private final Function<String, List<String>> robot;
    /** chat id -> chat; player session -> chat id; open connection -> player session. */
    final Map<String, Chat> chats = new ConcurrentHashMap<>();
    private final Map<String, String> chatOfSession = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();

    /** imTokens maps an IM token to its session (null when not current); robot answers a text or a picked question. */
    ChatSocket(Function<String, String> imTokens, Function<String, List<String>> robot) throws IOException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.imTokens = imTokens;
        this.robot = robot;
        try {
            File store = File.createTempFile("chat-gateway", ".p12");
            store.delete();
            String password = UUID.randomUUID().toString();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gateway", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
                    .redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, password.toCharArray());
            }
            Files.delete(store.toPath());
            certificate = (X509Certificate) keys.getCertificate("gateway");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    X509Certificate certificate() {
        return certificate;
    }

    void awaitBound() throws InterruptedException {
        bound.await();
    }

    /** The chat of a player session, made on its first customer login; a login after its end starts a new session in it. */
    synchronized Chat chatFor(String session, String language) {
        Chat chat = chatOf(session);
        if (chat != null && chat.finished) {
            chat.finished = false;
            chat.agent = null;
        }
        if (chat == null) {
            chat = new Chat(UUID.randomUUID().toString(), session, language);
            chats.put(chat.id, chat);
            chatOfSession.put(session, chat.id);
        }
        return chat;
    }

    Chat chatOf(String session) {
        String id = session == null ? null : chatOfSession.get(session);
        return id == null ? null : chats.get(id);
    }

    /** Waits, at most that many milliseconds, until an open connection of the session is registered. */
    void awaitConnection(String session, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!connectedSessions().contains(session) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The sessions of the open connections: one that is closing (the player left) is not counted. */
    List<String> connectedSessions() {
        List<String> sessions = new ArrayList<>();
        for (Map.Entry<WebSocket, String> open : sockets.entrySet()) {
            if (open.getKey().isOpen()) sessions.add(open.getValue());
        }
        return sessions;
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        if (!"/im".equals(request.getResourceDescriptor()) || imTokens.apply(token(request)) == null) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "token invalid");
        }
        builder.put("Sec-WebSocket-Protocol", "json");
        return builder;
    }

    private static String token(ClientHandshake request) {
        return request.getFieldValue("Sec-WebSocket-Protocol").split(",")[0].trim();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String session = imTokens.apply(token(handshake));
        for (Map.Entry<WebSocket, String> open : sockets.entrySet()) {
            if (open.getValue().equals(session)) {
                send(open.getKey(), frame(4, null, null, cmd(2, null)));
                open.getKey().close();
            }
        }
        sockets.put(conn, session);
        Chat chat = chatOf(session);
        if (chat != null && chat.lastSeq() > chat.acked) {
            JsonObject infos = new JsonObject();
            JsonObject seq = new JsonObject();
            seq.addProperty("SEQ", chat.lastSeq());
            infos.add(chat.id, seq);
            JsonObject content = new JsonObject();
            content.add("Infos", infos);
            conn.send(frame(4, chat.id, null, cmd(3, gson.toJson(content))));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        sockets.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        String session = sockets.get(conn);
        JsonObject in = JsonParser.parseString(StandardCharsets.UTF_8.decode(bytes).toString()).getAsJsonObject();
        int type = in.get("type").getAsInt();
        Chat chat = in.has("chatID") && !in.get("chatID").isJsonNull() ? chats.get(in.get("chatID").getAsString()) : chatOf(session);
        if (type == 1) {
            JsonObject ts = new JsonObject();
            ts.addProperty("TS", System.currentTimeMillis() / 1000);
            conn.send(frame(1, null, null, content(0, gson.toJson(ts))));
            return;
        }
        if (chat == null || !chat.player.equals(session)) return;
        JsonObject body = decode(in);
        synchronized (chat) {
            switch (type) {
                case 9 -> {
                    long seq = longOf(body, "SEQ");
                    if (intOf(body, "Type") == 2 && seq <= chat.lastSeq()) chat.acked = Math.max(chat.acked, seq);
                }
                case 4 -> {
                    if (intOf(body, "Type") == 9 && intOf(body, "NtfType") == 3) chat.read = chat.lastSeq();
                }
                case 15 -> chat.typing++;
                case 16 -> {
                    JsonObject target = chat.bySeq(in.get("relationSeq").getAsLong());
                    if (target == null || !session.equals(text(target, "sender"))) return;
                    target.addProperty("status", 2);
                    JsonObject recall = store(chat, in, session, "");
                    conn.send(receipt(chat, text(in, "ID"), recall.get("seq").getAsLong(), 3, 16));
                }
                case 17 -> {
                    for (JsonElement seq : in.getAsJsonArray("relationSeqs")) {
                        JsonObject m = chat.bySeq(seq.getAsLong());
                        if (m != null && !session.equals(text(m, "sender"))) {
                            m.addProperty("read", true);
                            chat.read = Math.max(chat.read, seq.getAsLong());
                        }
                    }
                    conn.send(receipt(chat, text(in, "ID"), 0, 3, 17));
                }
                default -> {
                    String id = text(in, "ID");
                    if (chat.finished) {
                        JsonObject sve = new JsonObject();
                        sve.addProperty("SVE_SEQ", chat.lastSeq());
                        conn.send(frame(8, chat.id, id, cmd(10009, gson.toJson(sve))));
                        return;
                    }
                    if (chat.byId(id) != null) {
                        conn.send(frame(8, chat.id, id, cmd(10003, id)));
                        return;
                    }
                    String text = decodedText(in);
                    JsonObject stored = store(chat, in, session, text);
                    conn.send(receipt(chat, id, stored.get("seq").getAsLong(), 3, type));
                    // The robot answers texts and picked questions, not pictures or videos.
                    if ((type == 3 || type == 18) && chat.agent == null && stored.get("content_type").getAsInt() == 1) {
                        for (String answer : robot.apply(text)) post(chat, 18, "", answer, 0);
                    }
                }
            }
        }
    }

    /** Stores a message of the chat with the next sequence number. */
    private JsonObject store(Chat chat, JsonObject in, String sender, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", in.has("ID") && !in.get("ID").isJsonNull() ? in.get("ID").getAsString() : UUID.randomUUID().toString());
        m.addProperty("seq", chat.lastSeq() + 1);
        m.addProperty("type", in.get("type").getAsInt());
        if (in.has("relationSeq") && !in.get("relationSeq").isJsonNull()) m.add("relation_seq", in.get("relationSeq"));
        m.addProperty("chat_id", chat.id);
        m.addProperty("status", 1);
        m.addProperty("sender", sender);
        m.addProperty("content_type", in.has("content") ? in.getAsJsonObject("content").get("Type").getAsInt() : 1);
        m.addProperty("content", text);
        m.addProperty("send_time", System.currentTimeMillis() / 1000);
        chat.messages.add(m);
        return m;
    }

    /** A message from the agent's side (sender "" is the robot): stored, then sent to the player. */
    JsonObject post(Chat chat, int type, String sender, String text, long relationSeq) {
        return post(chat, type, 1, sender, text, relationSeq);
    }

    /** The same with a content type other than text (5: a card of the robot). */
    JsonObject post(Chat chat, int type, int contentType, String sender, String text, long relationSeq) {
        synchronized (chat) {
            JsonObject in = new JsonObject();
            in.addProperty("type", type);
            in.add("content", content(contentType, text));
            if (relationSeq > 0) in.addProperty("relationSeq", relationSeq);
            JsonObject m = store(chat, in, sender, text);
            JsonObject frame = frameObject(type, chat.id, m.get("id").getAsString(), in.getAsJsonObject("content"));
            frame.add("seq", m.get("seq"));
            frame.addProperty("sender", sender);
            frame.add("sendTime", m.get("send_time"));
            if (relationSeq > 0) frame.addProperty("relationSeq", relationSeq);
            JsonObject quoted = type == 3 && relationSeq > 0 ? chat.bySeq(relationSeq) : null;
            if (quoted != null) {
                JsonObject reply = new JsonObject();
                for (String key : new String[] {"seq", "sender", "status"}) reply.add(key, quoted.get(key));
                reply.add("content", content(quoted.get("content_type").getAsInt(), quoted.get("content").getAsString()));
                frame.add("replyMsg", reply);
            }
            sendTo(chat, gson.toJson(frame));
            return m;
        }
    }

    /** A frame that is not stored (typing, read, notice, hint, command). */
    void signal(Chat chat, JsonObject frame) {
        sendTo(chat, gson.toJson(frame));
    }

    private void sendTo(Chat chat, String frame) {
        for (Map.Entry<WebSocket, String> open : sockets.entrySet()) {
            if (open.getValue().equals(chat.player) && open.getKey().isOpen()) {
                send(open.getKey(), frame.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** A connection that is closing already (the player left) takes no frame. */
    private static void send(WebSocket conn, byte[] frame) {
        try {
            conn.send(frame);
        } catch (WebsocketNotConnectedException closing) {
            // The connection is going anyway: the frame is dropped.
        }
    }

    /** Sends the kick command to the session's connections and closes them. */
    void kick(String session) {
        for (Map.Entry<WebSocket, String> open : sockets.entrySet()) {
            if (open.getValue().equals(session)) {
                send(open.getKey(), frame(4, null, null, cmd(1, "kicked")));
                open.getKey().close();
            }
        }
    }

    private byte[] receipt(Chat chat, String messageId, long seq, int receiptType, int msgType) {
        JsonObject r = new JsonObject();
        r.addProperty("Type", receiptType);
        r.addProperty("MessageID", messageId);
        r.addProperty("SEQ", seq);
        r.addProperty("MSGType", msgType);
        return frame(9, chat.id, messageId, content(0, gson.toJson(r)));
    }

    /** A command's content: {Type, Content in Base64}. */
    private JsonObject cmd(int type, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("Type", type);
        if (value != null) c.addProperty("Content", b64(value));
        return content(0, gson.toJson(c));
    }

    static JsonObject content(int type, String msg) {
        JsonObject c = new JsonObject();
        c.addProperty("Type", type);
        c.addProperty("MSG", b64(msg));
        return c;
    }

    static JsonObject frameObject(int type, String chatId, String id, JsonObject content) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        if (chatId != null) f.addProperty("chatID", chatId);
        if (id != null) f.addProperty("ID", id);
        f.addProperty("sendTime", System.currentTimeMillis() / 1000);
        if (content != null) f.add("content", content);
        return f;
    }

    private byte[] frame(int type, String chatId, String id, JsonObject content) {
        return gson.toJson(frameObject(type, chatId, id, content)).getBytes(StandardCharsets.UTF_8);
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decodedText(JsonObject frame) {
        if (!frame.has("content") || frame.get("content").isJsonNull()) return "";
        JsonElement msg = frame.getAsJsonObject("content").get("MSG");
        return msg == null || msg.isJsonNull() ? "" : new String(Base64.getMimeDecoder().decode(msg.getAsString()), StandardCharsets.UTF_8);
    }

    /** The content's MSG as a JSON object, or null when it is plain text. */
    private static JsonObject decode(JsonObject frame) {
        String text = decodedText(frame);
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intOf(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : -1;
    }

    private static long longOf(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static JsonArray seqs(long... values) {
        JsonArray a = new JsonArray();
        for (long v : values) a.add(v);
        return a;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        bound.countDown();
    }
}
