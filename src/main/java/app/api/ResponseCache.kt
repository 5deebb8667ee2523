package app.api

/**
 * Answers kept in memory until their expiry time (absolute, in milliseconds); an expired entry
 * reads as missing and is dropped.
 */
object ResponseCache {

    private class Entry(val expiresAt: Long, val value: Any)

    private val entries = HashMap<String, Entry>()

    @Synchronized
    fun get(key: String): Any? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() >= entry.expiresAt) {
            entries.remove(key)
            return null
        }
        return entry.value
    }

    @Synchronized
    fun put(key: String, expiresAt: Long, value: Any) {
        entries[key] = Entry(expiresAt, value)
    }

    @Synchronized
    fun remove(key: String) {
        entries.remove(key)
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }
}
