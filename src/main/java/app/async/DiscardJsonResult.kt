/*
 * Drops a JSON reply for calls whose response body goes unused.
 */
package app.async

import com.google.gson.JsonElement

object DiscardJsonResult : (JsonElement) -> Unit {
    override fun invoke(it: JsonElement) = Unit
}
