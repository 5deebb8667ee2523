/*
 * Lists the kinds of menu item that Gson reads from JSON; @SerializedName binds each constant to
 * its JSON string.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MenuItemType {
    /**
     * Gson matches the annotated strings, not the constant names. Renaming a constant keeps
     * parsing intact, but editing a string changes it, and a JSON string with no match reads as
     * null.
     */
    @SerializedName("home")
    HOME,
    @SerializedName("catalog")
    CATALOG,
    @SerializedName("library")
    LIBRARY,
    @SerializedName("bookmarks")
    BOOKMARKS,
    @SerializedName("order")
    ORDER,
    @SerializedName("account")
    ACCOUNT,
    @SerializedName("hotspot")
    HOTSPOT,
    @SerializedName("settings")
    SETTINGS,
    @SerializedName("about")
    ABOUT,
    @SerializedName("blog")
    BLOG,
    @SerializedName("help")
    HELP,
    @SerializedName("sendFeedback")
    SEND_FEEDBACK,
    @SerializedName("webView")
    WEBVIEW,
    @SerializedName("more")
    MORE,
    @SerializedName("customerSupport")
    CUSTOMER_SUPPORT;

    private static final EnumEntries<MenuItemType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<MenuItemType> getEntries() {
        return entries;
    }
}
