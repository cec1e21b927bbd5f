/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client:
 * the product type of an owned purchases query.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String value) {
            productType = value;
            return this;
        }

        /**
         * A null type passes here; Play Billing's build throws.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
