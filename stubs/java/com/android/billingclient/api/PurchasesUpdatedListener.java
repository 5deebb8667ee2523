/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing), which no
 * registry serves to this build.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
