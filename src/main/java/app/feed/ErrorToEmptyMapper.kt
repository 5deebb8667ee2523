/*
 * Maps any Throwable to an empty list, so that onErrorReturn ends a stream with no items; one
 * instance is shared.
 */
package app.feed

import app.feed.items.ArticleItem
import io.reactivex.functions.Function

internal class ErrorToEmptyMapper : Function<Throwable, List<ArticleItem>> {

    override fun apply(obj: Throwable): List<ArticleItem> {
        return emptyList();
    }

    companion object {
        val instance = ErrorToEmptyMapper()
    }
}
