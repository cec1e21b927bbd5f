/*
 * Stand-in for the push open gateway (a server of the push service), not the real one: it listens
 * on 127.0.0.1 on a free port, checks the Key and Sign headers as the push SDK's SignUtil makes
 * them (RSA-OAEP of the SHA-256 of Xh-Os, Xh-Sdk-Version, Sign-Version, Key, Request-Id and the
 * body or query, with its own key pair), and records the identity mappings and message status
 * reports it receives. The client config gives the SDK its url(), signKey() and signPublicKey().
 */
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public final class PushOpenGateway {
    private static final String IDENTITY_MAPPING = "/event/message/identity_mapping_record";
    private static final String STATUS_NOTIFY = "/event/message/status_notify/";

    /** One identity mapping: {app_id, identity, firebase_token} as posted. */
    public final List<JSONObject> identityMappings = Collections.synchronizedList(new ArrayList<>());
    /** One status report: {msg_id, app_id, status}. */
    public final List<JSONObject> statusReports = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each identity mapping's answer takes a permit first (waiting at most 10 s); draining them
     * holds the answers, and each release lets one go. Requests are handled one at a time.
     */
    public final Semaphore identityAnswers = new Semaphore(Integer.MAX_VALUE);

    private final HttpServer server;
    private final KeyPair keyPair;
    private final String signKey = UUID.randomUUID().toString();

    private PushOpenGateway() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PushOpenGateway start() throws Exception {
        return new PushOpenGateway();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String signKey() {
        return signKey;
    }

    public String signPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!signed(exchange, "GET".equals(exchange.getRequestMethod())
                    ? exchange.getRequestURI().getRawQuery() : body)) {
                answer(exchange, 403, "sign error");
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals(IDENTITY_MAPPING)) {
                identityMappings.add(new JSONObject(body));
                identityAnswers.tryAcquire(10, TimeUnit.SECONDS);
                answer(exchange, 20000, "success");
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(STATUS_NOTIFY)) {
                String[] parts = path.substring(STATUS_NOTIFY.length()).split("/");
                statusReports.add(new JSONObject()
                        .put("msg_id", URLDecoder.decode(parts[0], "UTF-8"))
                        .put("app_id", Integer.parseInt(parts[1]))
                        .put("status", Integer.parseInt(parts[2])));
                answer(exchange, 20000, "success");
            } else {
                answer(exchange, 404, "not found");
            }
        } catch (Exception e) {
            answer(exchange, 400, String.valueOf(e));
        }
    }

    private boolean signed(HttpExchange exchange, String bodyOrQuery) throws Exception {
        String key = exchange.getRequestHeaders().getFirst("Key");
        String sign = exchange.getRequestHeaders().getFirst("Sign");
        if (!signKey.equals(key) || sign == null) {
            return false;
        }
        String plain = exchange.getRequestHeaders().getFirst("Xh-Os")
                + exchange.getRequestHeaders().getFirst("Xh-Sdk-Version")
                + exchange.getRequestHeaders().getFirst("Sign-Version")
                + key
                + exchange.getRequestHeaders().getFirst("Request-Id")
                + (bodyOrQuery == null ? "" : bodyOrQuery);
        byte[] expected = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        try {
            return Arrays.equals(expected, cipher.doFinal(Base64.getDecoder().decode(sign)));
        } catch (Exception e) {
            return false;
        }
    }

    private void answer(HttpExchange exchange, int code, String message) throws IOException {
        byte[] out = ("{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code == 20000 ? 200 : code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
