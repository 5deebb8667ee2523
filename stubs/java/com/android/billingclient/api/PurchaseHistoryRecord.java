/*
 * Stand-in for Google Play Billing's PurchaseHistoryRecord (com.android.billingclient:billing),
 * which no registry serves to this build. The stand-in BillingClient never returns one.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseHistoryRecord {

    private final List<String> products;
    private final String purchaseToken;
    private final long purchaseTime;

    public PurchaseHistoryRecord(List<String> products, String purchaseToken, long purchaseTime) {
        this.products = new ArrayList<>(products);
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
