/*
 * Stand-in for the account gateway of the account SDK (com.star.selravex.sdk), not the real
 * server: a plain HTTP server on 127.0.0.1 (a free port) serving selravex_base/account/* and
 * publish/account/auth/* as HttpUtils calls them. It checks the Key and Sign headers as
 * CommonRequestInterceptor and SignUtil make them (RSA-OAEP of the SHA-256 of the headers and the
 * body, with the key pair made here), issues sdk tokens and checks them, and answers the codes the
 * SDK handles: 20000 success, 665000 a tourist at the auth request, 655004 not logged in, and the
 * failure codes below. Point the SDK at it with SASDKManager.init(..., baseUrl()) as environment.
 * Mails (the forgot-password link) are kept in an outbox for whoever plays the user.
 */
package standin.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class AccountGateway {
    public static final int OK = 20000;
    public static final int TOURIST = 665000;
    public static final int NOT_LOGGED_IN = 655004;
    public static final int BAD_SIGN = 401001;
    public static final int BAD_REQUEST = 400001;
    public static final int WRONG_CREDENTIALS = 655001;
    public static final int EMAIL_TAKEN = 655002;
    public static final int BAD_LINK = 655003;
    public static final int UNKNOWN_CLIENT = 665001;
    public static final int BAD_SESSION = 665002;
    private static final long TOKEN_SECONDS = 7 * 24 * 3600;

    /** An account; a tourist account belongs to one device. */
    public static final class Account {
        public final String id = UUID.randomUUID().toString();
        public final boolean tourist;
        public final String name;
        public String email;
        public String password;

        Account(boolean tourist, String name) {
            this.tourist = tourist;
            this.name = name;
        }
    }

    private static final class Session {
        final Account account;
        final String clientId;
        final String redirectUri;
        final String state;

        Session(Account account, String clientId, String redirectUri, String state) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.state = state;
        }
    }

    private final Gson gson = new Gson();
    private final KeyPair keyPair;
    private final String signKey;
    private final HttpServer server;
    private final Map<String, Account> touristsByDevice = new ConcurrentHashMap<>();
    private final Map<String, Account> byThirdIdentity = new ConcurrentHashMap<>();
    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byResetLink = new ConcurrentHashMap<>();
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> outbox = new ConcurrentHashMap<>();
    private final List<String> paths = new ArrayList<>();

    private AccountGateway(String signKey) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
        this.signKey = signKey;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a gateway that accepts requests made with signKey and publicKey(). */
    public static AccountGateway start(String signKey) throws Exception {
        return new AccountGateway(signKey);
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The public key the app passes to SASDKManager.init (base64 X.509). */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** An app that may ask for authorization (publish/account/auth/request). */
    public void addClient(String clientId, String clientName) {
        clients.put(clientId, clientName);
    }

    /** Mails sent to this address, oldest first (the forgot-password link is one line each). */
    public List<String> mailsTo(String email) {
        return outbox.getOrDefault(email, new ArrayList<>());
    }

    public Account accountOfEmail(String email) {
        return byEmail.get(email);
    }

    /** Paths requested so far, in order. */
    public synchronized List<String> requestedPaths() {
        return new ArrayList<>(paths);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            paths.add(path);
        }
        JsonObject answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = fail(BAD_REQUEST, "POST only");
        } else if (!signed(exchange, body)) {
            answer = fail(BAD_SIGN, "sign check failed");
        } else {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            answer = answer(path, request);
        }
        answer.addProperty("request_id", exchange.getRequestHeaders().getFirst("Request-Id"));
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(404 == answer.get("code").getAsInt() ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean signed(HttpExchange exchange, String body) {
        var headers = exchange.getRequestHeaders();
        String sign = headers.getFirst("Sign");
        if (sign == null || !signKey.equals(headers.getFirst("Key"))) return false;
        try {
            String signed = headers.getFirst("Xh-Os") + headers.getFirst("Xh-Sdk-Version")
                    + headers.getFirst("Sign-Version") + headers.getFirst("Key")
                    + headers.getFirst("Request-Id") + body;
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return Arrays.equals(hash, cipher.doFinal(Base64.getDecoder().decode(sign)));
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject answer(String path, JsonObject rq) {
        switch (path) {
            case "selravex_base/account/login/tourist": {
                String device = text(rq, "device_id");
                if (device.isEmpty()) return fail(BAD_REQUEST, "device_id missing");
                return login(touristsByDevice.computeIfAbsent(device, d -> new Account(true, "Tourist")));
            }
            case "selravex_base/account/login/third": {
                int channel = rq.has("channel_type") ? rq.get("channel_type").getAsInt() : 0;
                String credential = text(rq, "id_token").isEmpty() ? text(rq, "auth_token") : text(rq, "id_token");
                if ((channel != 2 && channel != 4 && channel != 5) || credential.isEmpty()) {
                    return fail(BAD_REQUEST, "channel or token missing");
                }
                return login(byThirdIdentity.computeIfAbsent(channel + "/" + credential,
                        k -> new Account(false, "channel " + channel + " user")));
            }
            case "selravex_base/account/login/email": {
                Account account = byEmail.get(text(rq, "email"));
                if (account == null || !account.password.equals(text(rq, "credential"))) {
                    return fail(WRONG_CREDENTIALS, "wrong email or password");
                }
                return login(account);
            }
            case "selravex_base/account/register/email": {
                String email = text(rq, "email");
                if (!email.contains("@") || text(rq, "password").isEmpty() || text(rq, "code").isEmpty()) {
                    return fail(BAD_REQUEST, "email, password and code are needed");
                }
                Account account = new Account(false, email);
                account.email = email;
                account.password = text(rq, "password");
                if (byEmail.putIfAbsent(email, account) != null) return fail(EMAIL_TAKEN, "email already registered");
                return ok(null);
            }
            case "selravex_base/account/forget_password": {
                String email = text(rq, "email");
                Account account = byEmail.get(email);
                if (account == null) return fail(WRONG_CREDENTIALS, "no account for this email");
                String link = baseUrl() + "reset?link=" + UUID.randomUUID();
                byResetLink.put(link, account);
                outbox.computeIfAbsent(email, e -> new ArrayList<>()).add(link);
                return ok(null);
            }
            case "selravex_base/account/verify_forget_password_link":
                return byResetLink.containsKey(text(rq, "credential")) ? ok(null) : fail(BAD_LINK, "unknown link");
            case "selravex_base/account/reset_password": {
                String credential = text(rq, "credential");
                Account account = byResetLink.remove(credential);
                if (account == null) {
                    Account owner = byToken.get(text(rq, "sdk_token"));
                    if (owner == null || !credential.equals(owner.email)) return fail(BAD_LINK, "no reset link or session");
                    account = owner;
                }
                if (text(rq, "password").isEmpty()) return fail(BAD_REQUEST, "password missing");
                account.password = text(rq, "password");
                return ok(null);
            }
            case "selravex_base/account/refresh_token": {
                Account account = byToken.remove(text(rq, "sdk_token"));
                return account == null ? fail(NOT_LOGGED_IN, "not logged in") : login(account);
            }
            case "selravex_base/account/logout":
                return byToken.remove(text(rq, "sdk_token")) == null ? fail(NOT_LOGGED_IN, "not logged in") : ok(null);
            case "selravex_base/account/revoke": {
                Account account = byToken.get(text(rq, "sdk_token"));
                if (account == null) return fail(NOT_LOGGED_IN, "not logged in");
                byToken.values().removeIf(a -> a == account);
                touristsByDevice.values().removeIf(a -> a == account);
                byThirdIdentity.values().removeIf(a -> a == account);
                if (account.email != null) byEmail.remove(account.email);
                return ok(null);
            }
            case "publish/account/auth/request": {
                Account account = byToken.get(text(rq, "sdk_token"));
                if (account == null) return fail(NOT_LOGGED_IN, "not logged in");
                if (account.tourist) return fail(TOURIST, "tourists cannot authorize");
                String clientName = clients.get(text(rq, "client_id"));
                if (clientName == null) return fail(UNKNOWN_CLIENT, "unknown client");
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, new Session(account, text(rq, "client_id"), text(rq, "redirect_uri"), text(rq, "state")));
                JsonObject profile = new JsonObject();
                profile.addProperty("identify_name", account.name);
                profile.addProperty("identify_avatar", "");
                JsonObject pkg = new JsonObject();
                pkg.addProperty("package_name", text(rq, "client_id"));
                pkg.addProperty("client_name", clientName);
                JsonObject data = new JsonObject();
                data.add("basic_profile_info", profile);
                data.add("basic_package_info", pkg);
                data.addProperty("session_id", sessionId);
                data.addProperty("state", text(rq, "state"));
                return ok(data);
            }
            case "publish/account/auth/grant": {
                Session session = sessions.remove(text(rq, "session_id"));
                if (session == null) return fail(BAD_SESSION, "unknown session");
                JsonObject data = new JsonObject();
                data.addProperty("access_token", "access-" + UUID.randomUUID());
                data.addProperty("expiry_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
                data.addProperty("scopes", text(rq, "scopes"));
                data.addProperty("state", session.state);
                data.addProperty("redirect_uri", session.redirectUri);
                return ok(data);
            }
            default:
                return fail(404, "no such path");
        }
    }

    private JsonObject login(Account account) {
        String token = "sdk-" + UUID.randomUUID();
        byToken.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("sdk_token", token);
        data.addProperty("expiry_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        return ok(data);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = fail(OK, "success");
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
