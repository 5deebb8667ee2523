/*
 * Calls the books service to fetch one book by id, to start a search, or to continue one with a
 * token. Each call builds a RestRequest on baseUrl with the current service. Searches post a body
 * written by this class's null-serializing gson, while replies are read with JsonParser2.gson.
 * With no current service a search returns an empty BookPagedResult without making a request, and
 * a search reply that is not a JSON object also becomes an empty result, whereas getBook fails on
 * it.
 */
package app.async

import app.books.BookSearchFlag
import app.services.ServiceUrls
import app.storage.JsonParser2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesCategory
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesLanguage
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesRequest
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchContinuationRequestBody
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchContributorRequest
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchRequestBody
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import io.reactivex.Single

class BooksApi(val serviceManager: ServiceManager) {

    /**
     * Used only to write request bodies; serializeNulls keeps unset filters in the JSON as null
     * fields rather than leaving them out.
     */
    val gson: Gson = GsonBuilder().serializeNulls().create()

    fun getBook(id: String): Single<Book> {
        return RestRequest(
                baseUrl,
                serviceManager.currentService,
                "v1/books/$id"
        )
                .get().map { element: JsonElement ->
                    if (element.isJsonObject) {
                        JsonParser2.gson.fromJson(element, Book::class.java)
                    } else {
                        // A reply that is not an object fails the Single with
                        // InvalidResponseException, unlike searches, which fall back to an empty
                        // result.
                        throw InvalidResponseException("Book $id is not an object")
                    }
                }
    }

    /**
     * Fetches requestedRecords more books of an earlier search, resumed from the token of its last
     * page; loadPage forwards here.
     */
    fun continueSearch(requestedRecords: Int, continuationToken: String): Single<BookPagedResult> {
        if (serviceManager.currentService == null) return Single.just(BookPagedResult())

        val requestBody =BookSearchContinuationRequestBody(continuationToken, requestedRecords)
        return RestRequest(
                baseUrl,
                serviceManager.currentService,
                "v1/books/search/continue"
        )
                .apply {
                    body = gson.toJson(requestBody)
                }
                .post().map { parseBookPagedResult(it) }
    }

    /**
     * Read on every call, so a changed books URL applies to the next request; with no URL set it
     * is an empty string.
     */
    val baseUrl: String
        get() = ServiceUrls.books.url ?: ""

    /**
     * Starts a search by free text, record ids, authors, formats, contributors and facet flags,
     * and each null filter goes out as JSON null. Language and category aggregates are requested
     * as alpha-sorted counts.
     */
    fun searchBooks(requestedRecords: Int,
                    query: String?= null,
                    recordIds: List<Int>? = null,
                    excludedRecordIds: List<Int>? = null,
                    authorIds: List<Int>? = null,
                    formats: List<String>? = null,
                    contributors: List<Pair<Int, String>>? = null,
                    flag: List<BookSearchFlag> = emptyList()): Single<BookPagedResult> {
        if (serviceManager.currentService == null) return Single.just(BookPagedResult())

        // recordIds, when given, must be non-empty: first() supplies the category aggregate's top
        // category and throws on an empty list.
        val requestBody = BookSearchRequestBody(query, formats, recordIds, excludedRecordIds, contributors = contributors?.map {
            // Each pair becomes one contributor entry, e.g. Pair(12, "role") gives
            // BookSearchContributorRequest(12, "role").
            BookSearchContributorRequest(it.first, it.second)
        }, requestedRecords = requestedRecords, facetsFilter = flag,
                aggregatesRequest = BookSearchAggregatesRequest(BookSearchAggregatesLanguage(sortOption = "alpha", countsOnly = true),
                        BookSearchAggregatesCategory(sortOption = "alpha", countsOnly = true, iabTopCategory = recordIds?.first())),
                authorIds = authorIds

        )

        return RestRequest(
                baseUrl,
                serviceManager.currentService,
                "v1/books/search"
        )
                .apply {
                    body = gson.toJson(requestBody)
                }
                .post().map {
                    parseBookPagedResult(it)
                }
    }

    /**
     * The empty fallback covers JSON null, arrays and primitives, so the map step never emits
     * null.
     */
    private fun parseBookPagedResult(element: JsonElement): BookPagedResult {
        return if (element.isJsonObject) {
            JsonParser2.gson.fromJson(element, BookPagedResult::class.java)
        } else BookPagedResult()
    }

    /** The next page of a search: [requestedRecords] books from where [continuationToken] left it. */
    fun loadPage(requestedRecords: Int, continuationToken: String): Single<BookPagedResult> =
        continueSearch(requestedRecords, continuationToken)

    /**
     * The first page of the store's books of a list ([filters]: featured, new releases ...),
     * narrowed by category codes (bisac), free books only, regions and subjects.
     */
    @JvmName("searchBookList")
    fun searchBooks(pageNumber: Int,
                    q: String?,
                    bisac: List<String>?,
                    skipEximbooks: List<Boolean>?,
                    onlyFreeBooks: List<Boolean>?,
                    geocodesRule: List<String>?,
                    subjectRule: List<Pair<Int, String>>?,
                    filters: List<BookSearchFlag>): Single<BookPagedResult> {
        if (serviceManager.currentService == null) return Single.just(BookPagedResult())

        // An empty q is sent as null, the same as no query, and this category aggregate carries no
        // top category.
        val requestBody = BookSearchRequestBody(q?.takeIf { it.isNotEmpty() }, requestedRecords = pageNumber, facetsFilter = filters,
                aggregatesRequest = BookSearchAggregatesRequest(BookSearchAggregatesLanguage(sortOption = "alpha", countsOnly = true),
                        BookSearchAggregatesCategory(sortOption = "alpha", countsOnly = true)),
                bisac = bisac, skipEximbooks = skipEximbooks, onlyFreeBooks = onlyFreeBooks, geocodes = geocodesRule,
                subjects = subjectRule?.map { BookSearchContributorRequest(it.first, it.second) })
        // Same endpoint and parsing as the other searchBooks; only the body's fields differ.
        return RestRequest(baseUrl, serviceManager.currentService, "v1/books/search")
                .apply { body = gson.toJson(requestBody) }
                .post().map { parseBookPagedResult(it) }
    }
}
