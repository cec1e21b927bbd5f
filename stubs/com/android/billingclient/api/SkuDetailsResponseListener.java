/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * listener of SKU details queries.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
