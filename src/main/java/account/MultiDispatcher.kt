/*
 * Serves as both an RxJava Consumer and Function, with kind selecting the behaviour. As a
 * Consumer, kinds 0 to 9 pass the value to a function target, and any other kind stores it in a
 * MutableRef. As a Function, kinds 0 and 1 call a function target; any other kind turns a JSON
 * page of similar articles into a Single of items for SimilarArticlesFeed.
 */
package account

import app.feed.SimilarArticlesFeed
import app.feed.SimilarsClearer
import com.google.gson.JsonElement
import app.ui.MutableRef
import java.io.IOException
import java.util.ArrayList
import app.feed.items.EndOfListItem
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class MultiDispatcher(val target: Any, val kind: Int) : Consumer<Any?>,
    Function<Any?, Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(value)
            1 -> (target as (Any?) -> Unit).invoke(value)
            2 -> (target as (Any?) -> Unit).invoke(value)
            3 -> (target as (Any?) -> Unit).invoke(value)
            4 -> (target as (Any?) -> Unit).invoke(value)
            5 -> (target as (Any?) -> Unit).invoke(value)
            6 -> (target as (Any?) -> Unit).invoke(value)
            7 -> (target as (Any?) -> Unit).invoke(value)
            8 -> (target as (Any?) -> Unit).invoke(value)
            9 -> (target as (Any?) -> Unit).invoke(value)
            else -> (target as MutableRef<Any?>).value = value
        }

    }

    override fun apply(value: Any): Any? {
        when (kind) {
            0 -> return (target as (Any?) -> Any?).invoke(value)
            1 -> return (target as (Any?) -> Any?).invoke(value)
        }
        val feed = target as SimilarArticlesFeed
        val element = value as JsonElement
        val asJsonObject = element.asJsonObject
        // A missing Items key or an Items value that isn't an array returns a Single error instead
        // of throwing.
        if (asJsonObject.has("Items")) {
            val items = asJsonObject.get("Items")
            if (items.isJsonArray) {
                val array = items.asJsonArray
                // An empty page marks the feed as on its last page and returns only an end-of-list
                // marker.
                if (array.size() == 0) {
                    feed.isLastPage = true
                    val list = ArrayList<Any>()
                    list.add(EndOfListItem())
                    return Single.just(list)
                }
                val offset = feed.offset
                val isFirstPage = offset == 0
                // Offset grows by page size plus one: from 0 with 10 items it becomes 11, so the
                // next page isn't treated as the first.
                feed.offset = array.size() + 1 + offset
                val single = feed.parseItems(array)
                val mapper = SimilarsClearer(feed, isFirstPage)
                return single.doOnSuccess(mapper)
            }
        }
        return Single.error<Any>(IOException("Something went wrong"))
    }
}
