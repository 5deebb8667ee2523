package account.store

import com.evsanor.pressreader.android.core.Service
import hu.SizedCache
import catalog2.Interest
import wg.InterestsCache

class InterestsManager(private val service: Service) {
    private val interestsCache = InterestsCache(SizedCache(150))
    private var pending = mutableListOf<Interest>()
    val selectedInterests = mutableListOf<Interest>()
    private val loadedInterests = mutableListOf<Interest>()
    private val pageSize = 150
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

    @Synchronized
    fun searchInterests(): up.u<List<Interest>> {
        // An empty query returns an empty list without calling the service.
        if (query.isEmpty()) return up.u.r(emptyList<Interest>())

        return interestsCache.search(service, query, totalCount)
            .s { foundInterests: List<Interest> ->
                totalCount += merge(interests, foundInterests)
                foundInterests
            }
    }
}
