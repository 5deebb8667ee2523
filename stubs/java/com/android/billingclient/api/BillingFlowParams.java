/*
 * Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient:billing), which
 * no registry serves to this build.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {

    public static final class ProductDetailsParams {

        public static final class Builder {
            private ProductDetails productDetails;

            Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }

        private final ProductDetails productDetails;

        ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }
    }

    public static final class Builder {
        private final List<ProductDetailsParams> params = new ArrayList<>();

        Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.clear();
            params.addAll(list);
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(params);
        }
    }

    private final List<ProductDetailsParams> productDetailsParamsList;

    BillingFlowParams(List<ProductDetailsParams> list) {
        this.productDetailsParamsList = new ArrayList<>(list);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }
}
