/*
 * The two layouts, grid and list, read by Gson from the JSON strings "grid" and "list"; getEntries
 * returns them in that order.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Mode {
    @SerializedName("grid")
    Grid,
    @SerializedName("list")
    List;

    private static final EnumEntries<Mode> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Mode> getEntries() {
        return entries;
    }
}
