/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client: a
 * listener of product details queries.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
