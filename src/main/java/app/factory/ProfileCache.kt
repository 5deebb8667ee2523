package app.factory

import androidx.collection.LruCache
import app.request.ApiResponse
import app.request.XmlRequest

/**
 * Answers of profile requests kept in memory by request (a request is a data class, so the same
 * command, body and endpoint find the same answer); the oldest go first beyond MAX_ENTRIES.
 */
class ProfileCache {

    private val entries = LruCache<XmlRequest, ApiResponse>(MAX_ENTRIES)

    fun getProfile(request: XmlRequest): ApiResponse? = entries.get(request)

    fun put(request: XmlRequest, response: ApiResponse) {
        entries.put(request, response)
    }

    fun clear() {
        entries.evictAll()
    }

    companion object {
        const val MAX_ENTRIES = 16
    }
}
