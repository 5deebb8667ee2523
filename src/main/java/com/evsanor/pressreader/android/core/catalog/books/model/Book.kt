package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.annotations.SerializedName

/**
 * An e-book of the book store (v1/books/...): its record id, catalog key and title data, the
 * image it is previewed with and the content descriptions the reader and licensing use.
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
    /** The book's category code (BISAC). */
    @SerializedName("category") val category: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("content") val content: BookContent? = null,
    @SerializedName("wotlContent") val wotlContent: BookContent? = null,
)

/** A content of a book: the id its licence is asked for by and where it is described. */
data class BookContent(
    @SerializedName("id") val id: String? = null,
    @SerializedName("url") val url: String? = null,
)
