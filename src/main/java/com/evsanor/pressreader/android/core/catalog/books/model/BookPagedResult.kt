package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One page of a book search: the books, the token that continues the search (null on the last
 * page) and the facets (languages, categories) the search produced.
 */
data class BookPagedResult(
    @SerializedName("items") val books: List<Book> = emptyList(),
    @SerializedName("continuationToken") val nextPage: String? = null,
    @SerializedName("totalCount") val totalCount: Int = 0,
    @SerializedName("aggregates") val aggregates: JsonObject? = null,
)
