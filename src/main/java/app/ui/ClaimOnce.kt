package app.ui

/**
 * A state or event that one observer handles: the first claim() answers true, every later one
 * false, so a screen recreated with the same state does not act on it twice.
 */
abstract class ClaimOnce {
    @Transient
    private var claimed = false

    @Synchronized
    fun claim(): Boolean {
        if (claimed) return false
        claimed = true
        return true
    }

    val isClaimed: Boolean
        @Synchronized get() = claimed
}
