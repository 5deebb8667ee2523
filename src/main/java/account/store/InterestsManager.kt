package account.store

import com.evsanor.pressreader.android.core.Service
import androidx.collection.LruCache
import catalog2.Interest
import io.reactivex.Single

class InterestsManager(private val service: Service) {
    private val interestsCache = InterestsCache(LruCache(150))
    private var pending = mutableListOf<Interest>()
    val selectedInterests = mutableListOf<Interest>()
    private val loadedInterests = mutableListOf<Interest>()
    /** Topics per page of loadPage and searchTopics. */
    val pageSize = 150
    private var totalCount = 0
    val interests = mutableListOf<Interest>()
    private var query: String = ""


    /**
     * Adds only interests not already present (by equals) and returns how many were added; e.g.
     * [a, b] merged with [b, c] adds c and returns 1.
     */
    fun merge(interests: MutableList<Interest>, newInterests: List<Interest>): Int {
        var newCount = 0
        for (interest in newInterests) {
            if (!interests.contains(interest)) {
                interests.add(interest)
                newCount += 1
            }
        }
        return newCount
    }

    /**
     * The next page of all topics: each call asks one page further. A page shorter than pageSize
     * is the last.
     */
    @Synchronized
    fun loadPage(): Single<List<Interest>> {
        return interestsCache.search(service, "", loadedInterests.size)
            .map { page: List<Interest> ->
                synchronized(this) { merge(loadedInterests, page) }
                page
            }
    }

    /** Topics matching the query, at most pageSize; the query is kept for searchInterests. */
    @Synchronized
    fun searchTopics(query: String): Single<List<Interest>> {
        if (query != this.query) {
            totalCount = 0
            interests.clear()
        }
        this.query = query
        return interestsCache.search(service, query, 0)
    }

    @Synchronized
    fun searchInterests(): Single<List<Interest>> {
        // An empty query returns an empty list without calling the service.
        if (query.isEmpty()) return Single.just(emptyList<Interest>())

        return interestsCache.search(service, query, totalCount)
            .map { foundInterests: List<Interest> ->
                synchronized(this) { totalCount += merge(interests, foundInterests) }
                foundInterests
            }
    }
}
