/*
 * Defines the JSON bodies sent to the book search, mapped field by field through Gson's
 * SerializedName names. A first request carries the query and its filters and asks for
 * requestedRecords books, 20 unless set. Each following page is asked for with the search's
 * continuation token and its own count. The nested types name contributors and the facets to
 * count.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import app.books.BookSearchFlag
import com.google.gson.annotations.SerializedName

/** Body of v1/books/search. */
data class BookSearchRequestBody(
    @SerializedName("query") val query: String? = null,
    @SerializedName("formats") val formats: List<String>? = null,
    @SerializedName("recordIds") val recordIds: List<Int>? = null,
    @SerializedName("excludedRecordIds") val excludedRecordIds: List<Int>? = null,
    @SerializedName("contributors") val contributors: List<BookSearchContributorRequest>? = null,
    @SerializedName("requestedRecords") val requestedRecords: Int = 20,
    @SerializedName("facetsFilter") val facetsFilter: List<BookSearchFlag> = emptyList(),
    @SerializedName("aggregatesRequest") val aggregatesRequest: BookSearchAggregatesRequest? = null,
    @SerializedName("authorIds") val authorIds: List<Int>? = null,
    /** Category codes the books are in (one of them). */
    @SerializedName("bisac") val bisac: List<String>? = null,
    @SerializedName("skipEximbooks") val skipEximbooks: List<Boolean>? = null,
    @SerializedName("onlyFreeBooks") val onlyFreeBooks: List<Boolean>? = null,
    @SerializedName("geocodes") val geocodes: List<String>? = null,
    @SerializedName("subjects") val subjects: List<BookSearchContributorRequest>? = null,
)

/** Body of v1/books/search/continue. */
data class BookSearchContinuationRequestBody(
    @SerializedName("continuationToken") val continuationToken: String,
    @SerializedName("requestedRecords") val requestedRecords: Int,
)

/**
 * A contributor the search is narrowed to, given by numeric id and role; the search body uses the
 * same type for its subjects list.
 */
data class BookSearchContributorRequest(
    @SerializedName("id") val id: Int,
    @SerializedName("role") val role: String,
)

/** Which facets the search should count. */
data class BookSearchAggregatesRequest(
    @SerializedName("languages") val languages: BookSearchAggregatesLanguage? = null,
    @SerializedName("categories") val categories: BookSearchAggregatesCategory? = null,
)

/**
 * How the language facet is counted: an optional sort option, and the countsOnly flag, false
 * unless set.
 */
data class BookSearchAggregatesLanguage(
    @SerializedName("sortOption") val sortOption: String? = null,
    @SerializedName("countsOnly") val countsOnly: Boolean = false,
)

/**
 * The category facet takes the same two settings as the language facet, plus an optional
 * iabTopCategory number.
 */
data class BookSearchAggregatesCategory(
    @SerializedName("sortOption") val sortOption: String? = null,
    @SerializedName("countsOnly") val countsOnly: Boolean = false,
    @SerializedName("iabTopCategory") val iabTopCategory: Int? = null,
)
