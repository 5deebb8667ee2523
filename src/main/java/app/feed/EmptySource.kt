/*
 * Feed source that never loads anything: each load emits one empty list, and no state is kept, so
 * reset does nothing.
 */
package app.feed

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Observable
import app.feed.items.ArticleItem

/**
 * [Source implementation] empty source, the most trivial one
 */
internal class EmptySource(
        service:Service?
) : BaseSource(service) {

    override fun getSourceName() = ""

    override fun hasMoreItems() = true

    override fun resetState() {}

    override fun loadItems(): Observable<List<ArticleItem>> {
        return Observable.just(ArrayList())
    }
}
