/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * listener of consume results.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
