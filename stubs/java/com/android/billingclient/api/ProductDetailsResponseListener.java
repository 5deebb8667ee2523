/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing), which no
 * registry serves to this build.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
