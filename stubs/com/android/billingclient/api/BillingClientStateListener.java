/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * listener of the connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
