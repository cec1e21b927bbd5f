/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client:
 * the product type of an owned purchases query
 * (the stand-in store does not read it).
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String value) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
