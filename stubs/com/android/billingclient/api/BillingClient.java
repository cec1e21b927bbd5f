/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * store that sells nothing by itself. The connection is made; product and SKU details queries find
 * no product (OK, empty list, as the store answers for ids it does not sell) and launchBillingFlow
 * answers BILLING_UNAVAILABLE, so nothing is paid, save one purchase of a product a test's own call
 * sellOnce(productDetailsJson) set: its details are found and its next billing flow is paid at once
 * (purchased, not yet acknowledged, with the flow's obfuscated ids). What it sold is in the purchase
 * history and, until consumed, in the owned purchases of its product type; consuming and
 * acknowledging it succeed, other tokens are not owned. Answers come on the main thread, as from
 * the real client.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final String UNAVAILABLE = "Billing is not available (stand-in store)";
    private static final Map<String, ProductDetails> forSale = new ConcurrentHashMap<>();
    /** What the store sold, by purchase token. */
    private static final Map<String, Sale> sold = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call, the user buying: the next billing flow for this product is paid. */
    public static void sellOnce(String productDetailsJson) throws JSONException {
        ProductDetails details = new ProductDetails(productDetailsJson);
        forSale.put(details.getProductId(), details);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready turns true before the posted setup callback runs, while in Play Billing isReady is
        // true only once connected.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature is answered OK, unlike Play Billing, which can report a feature unsupported.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            if (forSale.containsKey(p.getProductId())) found.add(forSale.get(p.getProductId()));
        }
        main.post(() -> l.onProductDetailsResponse(ok(), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        main.post(() -> l.onSkuDetailsResponse(ok(), new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>();
        try {
            for (Sale sale : sold.values()) {
                if (!sale.consumed && sale.type.equals(params.productType)) owned.add(new Purchase(sale.json.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onQueryPurchasesResponse(ok(), owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        try {
            for (Sale sale : sold.values()) {
                if (sale.type.equals(params.productType)) history.add(new PurchaseHistoryRecord(sale.json.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onPurchaseHistoryResponse(ok(), history));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product is sold; SKU details and the subscription update are ignored,
        // where Play Billing would replace the old subscription.
        ProductDetails bought = params.productDetailsParamsList == null ? null
                : forSale.remove(params.productDetailsParamsList.get(0).productDetails.getProductId());
        if (bought != null) {
            try {
                JSONObject json = new JSONObject().put("productId", bought.getProductId())
                        .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0).put("acknowledged", false)
                        .put("obfuscatedAccountId", params.obfuscatedAccountId).put("obfuscatedProfileId", params.obfuscatedProfileId);
                Purchase purchase = new Purchase(json.toString(), "");
                sold.put(purchase.getPurchaseToken(), new Sale(bought.getProductType(), json));
                main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
                return ok();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = unavailable();
        main.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Sale sale = sold.get(params.getPurchaseToken());
        boolean owned = sale != null && !sale.consumed;
        if (owned) sale.consumed = true;
        main.post(() -> l.onConsumeResponse(owned ? ok() : notOwned(), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Sale sale = sold.get(params.getPurchaseToken());
        if (sale != null) {
            try {
                sale.json.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(sale != null ? ok() : notOwned()));
    }

    /** A purchase the store made: its product type, its JSON, and whether it was consumed. */
    private static final class Sale {
        final String type;
        final JSONObject json;
        volatile boolean consumed;

        Sale(String type, JSONObject json) {
            this.type = type;
            this.json = json;
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "");
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here, unlike Play Billing, whose build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }
}
