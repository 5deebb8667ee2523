/*
 * Builds one page of a v2 search from an advanced query. Fixed parameters set the document type,
 * the search and extra fields, and a 200-character short text. Optional filters are added only
 * when present, and paging comes from the continuation token and limit.
 */
package app.api

import app.fallback.ErrorFallback
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest
import app.search.AdvSearchQuery
import io.reactivex.Single

fun buildSearchRequest(params: AdvSearchQuery, limit: Int, token: Int, sorting : ArticleSorting): Single<JsonElement> {
    val request = RestRequest(ErrorFallback.service, "v2/search")
    request.addQueryParameter("Query", params.text)
    request.addQueryParameter("DocumentsType", "1")
    request.addQueryParameter("ArticleSearchFields", "All")
    request.addQueryParameter("AdditionalFields", "All")
    request.addQueryParameter("ShortTextLength", "200")

    val author = params.getDataParameter("author")
    if (author.length > 0) {
        request.addQueryParameter("Author", params.getDataParameter("author"))
    }

    val languages = params.getDataParameter("languages")
    // A literal "null" string for languages is treated like an empty value, so nothing is sent.
    if (languages.length > 0 && languages != "null") {
        request.addQueryParameter("Languages", languages)
    }

    val countries = params.getDataParameter("countries")
    if (countries.length > 0) {
        request.addQueryParameter("Countries", params.getDataParameter("countries"))
    }

    // If either start or stop is set, StartDate and EndDate are both sent, even when one of them
    // is empty. With only stop set, StartDate goes out empty and EndDate carries the stop value.
    val startDate = params.getDataParameter("start")
    if (startDate.length == 0) {
        val stopDate = params.getDataParameter("stop")
        if (stopDate.length == 0) {
            // With neither bound set, the query's date value is sent as Period, defaulting to
            // AllTime.
            request.addQueryParameter("Period", params.json.optString("date", "AllTime"))
        } else {
            request.addQueryParameter("StartDate", params.getDataParameter("start"))
            request.addQueryParameter("EndDate", params.getDataParameter("stop"))
        }
    } else {
        request.addQueryParameter("StartDate", params.getDataParameter("start"))
        request.addQueryParameter("EndDate", params.getDataParameter("stop"))
    }

    val hideSame = params.getDataParameter("hideSimilar")
    if (hideSame.length > 0) {
        request.addQueryParameter("HideSame", params.getDataParameter("hideSimilar"))
    }

    // Any sorting other than Relevance is sent as Date.
    val sortingName = if (sorting == ArticleSorting.Relevance) "Relevance" else "Date"
    request.addQueryParameter("SortOrder", sortingName)
    // The integer token and limit are sent as decimal strings.
    request.addQueryParameter("ContinuationToken", token.toString())
    request.addQueryParameter("Limit", limit.toString())

    return request.get()
}
