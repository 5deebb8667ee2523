/*
 * Supplies an empty fallback for a Throwable and ignores the error itself. Kind 0 gives an empty
 * JsonArray and any other kind an empty HashMap, so the unchecked cast holds only when T matches
 * the kind, as it does in the two shared instances.
 */
package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

class EmptyResultMapper<T : Any>(val kind: Int) : Function<Throwable, T> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(e: Throwable): T {
        when (kind) {
            0 -> return JsonArray() as T
            else -> return HashMap<String, Any>() as T
        }
    }

    companion object {
        @JvmField
        val emptyArrayMapper = EmptyResultMapper<JsonElement>(0)

        @JvmField
        val emptyMapMapper = EmptyResultMapper<Map<String, Any>>(1)
    }
}
