/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * purchase history record, read from the JSON the store gives.
 */
package com.android.billingclient.api;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is dropped, unlike Play Billing, which keeps it for getSignature.
     */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return Purchase.token(json);
    }

    public List<String> getProducts() {
        return Purchase.products(json);
    }
}
