/*
 * Stores values by string key with an expiry time, and every access locks the entries map.
 */
package app.ui

import java.util.Date

class TimedCache<T> {
    val entries: w.g_2<String, Entry> = w.g_2(10)

    fun get(hash: String): T? = synchronized(entries) {
        val item = entries.c(hash)
        // A positive expiry time in the past drops the entry
        if (item != null && item.expiresAt > 0 && item.expiresAt < Date().time) {
            entries.e(hash)
            return null
        }

        return item?.value
    }

    fun put(hash: String, expiresAt: Long, value: T) {
        synchronized(entries) {
            entries.d(hash, Entry(expiresAt, value))
        }
    }

    inner class Entry(val expiresAt: Long, val value: T)
}
