/*
 * Runs one of two click actions, chosen by the type number, and casts target and payload to the
 * types that action needs. Type 0 reports a page set's first page to the article listener as
 * newspaper info. Any other type syncs a collection adapter's selection with a row's checkbox and
 * posts a CollectionSlot event. If the objects passed don't match the type, the click throws
 * ClassCastException.
 */
package app.ralraro.ui

import android.view.View
import app.homefeed.CollectionAdapter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import content.Page
import content.PageSet
import events.EventBus
import listeners.ArticleListener
import app.model.CollectionSlot

/**
 * Common class for click listener adapted to multiple action calls
 */
class MultiActionClickListener(
    private val target: Any,
    private val payload: Any,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // The casts sit outside the try, so wrong argument types still throw. An empty page
            // list, a date string that fails to parse, or an exception from the callback is caught
            // and passed to gw.a_2.a.d instead.
            0 -> {
                val placeHolder = (target as PageSet)
                val callback = (payload as ArticleListener)
                try {
                    val issuePage = placeHolder.pages[0]
                    val info = NewspaperInfo()
                    info.name = issuePage.name
                    // The page's date string must match the shared Page.dateFormat, or parse
                    // throws and no info is sent.
                    info.date = Page.dateFormat.parse(issuePage.dateString)
                    info.id = issuePage.id
                    callback.onNewspaperInfo(info)
                } catch (e: Exception) {
                    gw.a_2.a.d(e)
                }
            }
            else -> {
                val holder = target as CollectionAdapter.ViewHolder
                val item = payload as Collection
                // The checkbox state at click time decides whether the collection is added to or
                // removed from both selectedCollections and selectedIds.
                if (holder.checkBox.isChecked) {
                    holder.adapter.selectedCollections.add(item)
                    holder.adapter.selectedIds.add(item)
                } else {
                    holder.adapter.selectedCollections.remove(item)
                    holder.adapter.selectedIds.remove(item)
                }
                // The event is posted on every click, whether the collection was added or removed.
                EventBus.instance.post(CollectionSlot(5))
            }
        }
    }
}
