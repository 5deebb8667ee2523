package app.voting

/**
 * Article votes made while offline, per service, waiting to be sent. The newest vote for an
 * article replaces an older one.
 */
class VoteRepository {

    fun queue(serviceName: String, articleId: String, vote: Int) {
        synchronized(pending) {
            pending.getOrPut(serviceName) { LinkedHashMap() }[articleId] = vote
        }
    }

    /** The queued votes of the service, by article id. */
    fun pendingVotes(serviceName: String): Map<String, Int> =
        synchronized(pending) { HashMap(pending[serviceName] ?: emptyMap<String, Int>()) }

    fun remove(serviceName: String, articleId: String) {
        synchronized(pending) { pending[serviceName]?.remove(articleId) }
    }

    companion object {
        private val pending = HashMap<String, LinkedHashMap<String, Int>>()
    }
}
