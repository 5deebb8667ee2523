/*
 * Each search call builds a new RestRequest from the text, page and sorting. parse turns the JSON
 * reply into Publication objects, accepting two reply shapes and skipping entries it cannot use.
 * The repository keeps only the page size, so calls share no state.
 */
package app.data

import app.json.JsonResponse
import catalog2.Publication
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * Searches the titles of a service's catalog on the server (v1/catalog/publications/search),
 * a page of [pageSize] titles at a time.
 */
class PublicationRepository(private val pageSize: Int) {

    enum class SearchSorting { Relevance, Title, Date }

    /** The [page]-th page (0-based) of titles matching the text. */
    fun search(service: Service?, text: String, page: Int, sorting: SearchSorting = SearchSorting.Relevance): Single<List<Publication>> {
        val request = RestRequest(service, "v1/catalog/publications/search")
        request.addQueryParameter("q", text)
        // Offset counts titles, not pages: with pageSize 20, page 2 sends offset 40 and limit 20.
        request.addQueryParameter("offset", (page * pageSize).toString())
        request.addQueryParameter("limit", pageSize.toString())
        // The enum constant's name is sent as is, for example Relevance.
        request.addQueryParameter("orderBy", sorting.name)
        return request.get().map { parse(it) }
    }

    private fun parse(json: JsonElement): List<Publication> {
        // The reply may be a bare array or an object holding an items array; any other reply gives
        // an empty list.
        val array = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject && json.asJsonObject.get("items")?.isJsonArray == true -> json.asJsonObject.getAsJsonArray("items")
            else -> return emptyList()
        }
        // Entries that are not objects are dropped, and so is any entry without a cid.
        return array.filter { it.isJsonObject }.mapNotNull { element ->
            val cid = JsonResponse.firstString(element, null, "cid", "Cid") ?: return@mapNotNull null
            val latest = JsonResponse.getObject(element, "latestIssue")
            // The issue date comes from latestIssue when the entry has it, else from the entry
            // itself.
            val date = JsonResponse.firstString(latest ?: element, null, "issueDate", "IssueDate")
            Publication(
                element.asJsonObject.get("id")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt,
                JsonResponse.firstString(element, cid, "title", "name", "Name"),
                cid,
                JsonResponse.firstString(element, null, "slug"),
                IssueDateInfo.parseDate(date),
                JsonResponse.getBoolean(element, "isFree"),
            )
        }
    }
}
