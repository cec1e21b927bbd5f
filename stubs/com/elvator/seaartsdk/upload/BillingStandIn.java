// Stand-in for the login/pay SDK backend's billing paths, not the real server. POST
// /api/v1/payment/product/list answers the catalogue given with sells(...); order/app/create makes
// an order {order_id, cp_product_id, account_id = the Token header}; google/verify answers unpaid
// (402) unless the purchase's Play product was set paid by a test's own call, paid(productId), and
// the order is one it made. Served on the UploadServer's base URL:
// server.serve("/api/v1/payment/", BillingStandIn().sells(...)).
package com.elvator.seaartsdk.upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingStandIn implements HttpHandler {
    private final JsonArray items = new JsonArray();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** The catalogue: the app's product id, its Play product id, and type (1 one-time, else subscription). */
    public BillingStandIn sells(String cpProductId, String productId, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("cp_product_id", cpProductId);
        item.addProperty("product_id", productId);
        item.addProperty("type", type);
        items.add(item);
        return this;
    }

    /** A test's own call: Play reports the purchases of this product paid. */
    public void paid(String productId) {
        paid.add(productId);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = new JsonObject();
        switch (ex.getRequestURI().getPath()) {
            case "/api/v1/payment/product/list":
                data.add("items", items);
                break;
            case "/api/v1/payment/order/app/create":
                String orderId = UUID.randomUUID().toString();
                orders.put(orderId, request.get("product_id").getAsString());
                data.addProperty("order_id", orderId);
                data.addProperty("cp_product_id", request.get("cp_product_id").getAsString());
                data.addProperty("account_id", ex.getRequestHeaders().getFirst("Token"));
                break;
            case "/api/v1/payment/google/verify":
                String product = orders.get(request.get("sys_order_id").getAsString());
                if (product == null || !product.equals(request.get("product_id").getAsString()) || !paid.contains(product)) {
                    UploadServer.envelope(ex, 402, "purchase not paid", null);
                    return;
                }
                break;
            default:
                UploadServer.envelope(ex, 404, "no such path", null);
                return;
        }
        UploadServer.envelope(ex, 10000, "ok", data);
    }
}
