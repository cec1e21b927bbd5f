// Replacement of the login/pay SDK backend's image upload (SdkWorkApi.uploadImageByPreSign and the
// pre-signed PUT it hands out): a small working server on 127.0.0.1 (free port).
// POST /api/v1/resource/uploadImageByPreSign takes {category, content_type, file_name, file_size}
// and answers the SDK envelope with {file_id, pre_sign, url}; a PUT of the raw file to pre_sign
// stores it when its length is the announced file_size (else 400), and GET of url serves it. Any
// other path is 404, save the paths of the stand-ins added with serve. Point the SDK at it with
// NConstant.BASE_URLS before SelraVexManagement.init.
package com.elvator.seaartsdk.upload;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServer {
    private static final String PRE_SIGN = "/api/v1/resource/uploadImageByPreSign";
    private final HttpServer server;
    private final Map<String, Long> announced = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private UploadServer(HttpServer server) {
        this.server = server;
    }

    public static UploadServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        UploadServer upload = new UploadServer(http);
        http.createContext("/", upload::handle);
        http.start();
        return upload;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bytes stored under a file id, or null. */
    public byte[] file(String fileId) {
        return files.get(fileId);
    }

    /** Serves the SDK backend's paths under this prefix with a stand-in, on this same base URL. */
    public void serve(String pathPrefix, HttpHandler standIn) {
        server.createContext(pathPrefix, standIn);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("POST".equals(method) && PRE_SIGN.equals(path)) {
            preSign(ex, new String(body, StandardCharsets.UTF_8));
        } else if ("PUT".equals(method) && path.startsWith("/upload/") && announced.containsKey(id(path))) {
            String id = id(path);
            if (announced.get(id) != body.length) {
                send(ex, 400, "text/plain", "size differs from file_size".getBytes(StandardCharsets.UTF_8));
                return;
            }
            files.put(id, body);
            announced.remove(id);
            send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) && path.startsWith("/files/") && files.containsKey(id(path))) {
            send(ex, 200, "application/octet-stream", files.get(id(path)));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void preSign(HttpExchange ex, String json) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            envelope(ex, 400, "bad json", null);
            return;
        }
        if (!request.has("file_name") || !request.has("file_size") || !request.has("content_type")) {
            envelope(ex, 400, "file_name, file_size and content_type are required", null);
            return;
        }
        String id = UUID.randomUUID().toString();
        announced.put(id, request.get("file_size").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("file_id", id);
        data.addProperty("pre_sign", baseUrl() + "/upload/" + id);
        data.addProperty("url", baseUrl() + "/files/" + id);
        envelope(ex, 10000, "ok", data);
    }

    static void envelope(HttpExchange ex, int code, String msg, JsonObject data) throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject out = new JsonObject();
        out.add("status", status);
        out.add("data", data);
        send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String id(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
