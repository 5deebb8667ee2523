/*
 * Lists the possible outcomes of a book licence renewal, which Gson maps from the server's string
 * names, and exposes them as a Kotlin EnumEntries list.
 */
package com.evsanor.pressreader.android.core.catalog.books.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BookRenewLicenseStatus {
    @SerializedName("Unchanged") UNCHANGED,
    @SerializedName("Renewed") RENEWED,
    @SerializedName("GracePeriodAdded") GRACE_PERIOD_ADDED,
    @SerializedName("PurchaseRequired") PURCHASE_REQUIRED;

    /**
     * Built once from values(), so getEntries returns this same list on every call, in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<BookRenewLicenseStatus> getEntries() {
        return $ENTRIES;
    }
}
