/*
 * Kinds of publication section, read by Gson from JSON through their @SerializedName strings;
 * getEntries returns the cached constants in declaration order.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Type {
    @SerializedName("all")
    All,
    /**
     * Several constant names differ from their JSON strings: this one, CommonFilterButtons
     * ("filter") and MyPublications ("favorites"). Only the annotation decides how JSON is parsed.
     */
    @SerializedName("co_branding_banner")
    DalraVanBanner,
    @SerializedName("recommended")
    Recommended,
    @SerializedName("filter")
    CommonFilterButtons,
    @SerializedName("categories")
    Categories,
    @SerializedName("category_buttons")
    CategoryButtons,
    @SerializedName("favorites")
    MyPublications,
    @SerializedName("downloaded")
    MyDownloaded,
    @SerializedName("latest_issues")
    LatestIssues,
    @SerializedName("linked_services")
    LinkedServices,
    @SerializedName("recently_read")
    RecentlyRead,
    @SerializedName("top_magazines")
    TopMagazines,
    @SerializedName("top_newspapers")
    TopNewspapers,
    @SerializedName("books")
    Books,
    @SerializedName("hotspot")
    HotSpot;

    private static final EnumEntries<Type> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Type> getEntries() {
        return entries;
    }
}
