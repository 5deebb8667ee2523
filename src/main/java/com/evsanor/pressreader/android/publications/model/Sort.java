/*
 * Sort orders read by Gson from the JSON strings "rate", "alpha", "date" and "order"; getEntries
 * returns the cached constants in declaration order.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Sort {
    @SerializedName("rate")
    Rate,
    @SerializedName("alpha")
    Alpha,
    @SerializedName("date")
    Date,
    @SerializedName("order")
    Order;

    private static final EnumEntries<Sort> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Sort> getEntries() {
        return entries;
    }
}
