/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), not the real client:
 * the product type of a purchase history query.
 */
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    final String productType;

    private QueryPurchaseHistoryParams(String productType) {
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
        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
