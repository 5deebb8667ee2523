/*
 * Adapts a function or a CollectionsRepository to an RxJava Consumer. Kinds 0 to 2 call target as
 * a function; any other kind caches the value, which must be a JsonElement, through the
 * repository.
 */
package app.calendar

import app.collections3.CollectionsRepository
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer

class MixedConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> (target as (Any) -> Unit).invoke(value)
            1 -> (target as (Any) -> Unit).invoke(value)
            2 -> (target as (Any) -> Unit).invoke(value)
            else -> (target as CollectionsRepository).saveCollectionsCache(value as JsonElement)
        }
    }
}
