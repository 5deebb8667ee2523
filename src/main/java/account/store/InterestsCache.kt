package account.store

import androidx.collection.LruCache
import app.json.JsonResponse
import catalog2.Interest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * Searches the service's interests (REST "v1/interests", parameters Query, Offset and Limit; the
 * answer is an array of {id, name, description, imageId}) and keeps answered pages in [cache] by
 * service, query and offset, so a page is asked for once.
 */
class InterestsCache(private val cache: LruCache<String, List<Interest>>) {

    fun search(service: Service, query: String, offset: Int): Single<List<Interest>> {
        val key = "${service.name}|$query|$offset"
        cache.get(key)?.let { return Single.just(it) }
        val request = RestRequest(service, "v1/interests")
        request.addQueryParameter("Query", query)
        request.addQueryParameter("Offset", offset.toString())
        request.addQueryParameter("Limit", PAGE_SIZE.toString())
        return request.get()
            .map { parse(it) }
            .doOnSuccess { cache.put(key, it) }
    }

    private fun parse(json: JsonElement): List<Interest> {
        val items = if (json.isJsonArray) json.asJsonArray else JsonResponse.getArray(json, "items")
        return items?.mapNotNull { item ->
            if (!item.isJsonObject) return@mapNotNull null
            Interest(
                JsonResponse.getInt(item, "id", 0),
                JsonResponse.getString(item, "name", ""),
                JsonResponse.getString(item, "description", null),
                JsonResponse.getString(item, "imageId", null),
            )
        } ?: emptyList()
    }

    companion object {
        const val PAGE_SIZE = 150
    }
}
