/*
 * Lists the menu icon aliases, each paired with the string key that getValue returns.
 */
package com.evsanor.pressreader.android.publications.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MenuIconAlias {
    HOME("home"),
    FOR_YOU("forYou"),
    CATALOG("catalog"),
    PRINT_EDITION("printEditions"),
    LIBRARY("library"),
    ACCOUNT("account"),
    WEATHER1("weather"),
    WEATHER2("weather2"),
    SETTINGS("settings"),
    ABOUT("about"),
    SUBSCRIPTIONS("subscriptions"),
    SEND_FEEDBACK("feedback"),
    WEBVIEW("webView"),
    VIDEO("video"),
    MORE("more"),
    CUSTOMER_SUPPORT("customerSupport"),
    SPORTS("sports"),
    FINANCIAL("financial"),
    OBITUARIES("obituaries"),
    PODCASTS("podcasts"),
    PUZZLES("puzzles");

    /**
     * Built once from values(), so getEntries returns the same list, in declaration order, on
     * every call.
     */
    private static final EnumEntries<MenuIconAlias> entries = EnumEntriesKt.enumEntries(values());
    /**
     * The keys don't always match the constant names: PRINT_EDITION maps to "printEditions",
     * WEATHER1 to "weather" and WEATHER2 to "weather2".
     */
    @NotNull
    private final String value;

    MenuIconAlias(String str) {
        this.value = str;
    }

    @NotNull
    public static EnumEntries<MenuIconAlias> getEntries() {
        return entries;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
