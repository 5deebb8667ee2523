package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One page of a book search: the books, the token that continues the search (null on the last
 * page), how many books the search found and the facets (categories) it counted.
 */
data class BookPagedResult(
    @SerializedName("items") val books: List<Book> = emptyList(),
    @SerializedName("continuationToken") val nextPage: String? = null,
    @SerializedName("metadata") val metadata: Metadata? = null,
    @SerializedName("aggregates") val aggregates: JsonObject? = null,
) {
    /** The books of the page, as the repository calls them. */
    val items: List<Book>
        get() = books

    data class Metadata(@SerializedName("totalCount") val totalCount: Int = 0)
}
