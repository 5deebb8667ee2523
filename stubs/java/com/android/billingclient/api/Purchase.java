/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing), which no
 * registry serves to this build. The stand-in BillingClient never returns one.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(List<String> products, String purchaseToken, long purchaseTime, int purchaseState, boolean acknowledged) {
        this.products = new ArrayList<>(products);
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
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

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
