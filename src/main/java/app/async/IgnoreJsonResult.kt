/*
 * Discards a JSON reply when only the call's success matters.
 */
package app.async

import com.google.gson.JsonElement

object IgnoreJsonResult : (JsonElement) -> Unit {
    override fun invoke(it: JsonElement) = Unit
}
