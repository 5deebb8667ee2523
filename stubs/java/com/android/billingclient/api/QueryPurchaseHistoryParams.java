/*
 * Stand-in for Google Play Billing's QueryPurchaseHistoryParams (com.android.billingclient:billing),
 * which no registry serves to this build.
 */
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {

    public static final class Builder {
        private String productType;

        Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }

    private final String productType;

    QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }
}
