package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * An e-book of the book store (v1/books/...): its record id, catalog key and title data, the
 * image it is previewed with and the raw content descriptions the reader and licensing use.
 */
data class Book(
    @SerializedName("id") val id: String? = null,
    /** Catalog id of the book, as used by My Library. */
    @SerializedName("cid") val cid: String? = null,
    @SerializedName("issueKey") val issueKey: String? = null,
    @SerializedName("prn") val prn: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("previewUrl") val previewUrl: String? = null,
    @SerializedName("isSponsored") val isSponsored: Boolean = false,
    @SerializedName("format") val format: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("content") val content: JsonObject? = null,
    @SerializedName("wotlContent") val wotlContent: JsonObject? = null,
)
