/*
 * Handles a click that needs two objects, chosen by kind: 0 restarts the reader's image gallery, 1
 * passes a catalog channel pick to the adapter's listener, and any other value opens the comments
 * for an article.
 */
package app.newspaper.actions

import app.article.model.AnalyticsEvent
import app.article.model.Article
import android.view.View
import android.widget.ImageView
import com.evsanor.pressreader.android.ReaderFragment
import listeners.ArticleListener
import app.catalog.cells.CatalogChannelsAdapter
import app.catalog.items.ChannelsItemView

class PairClickListener(val first: Any, val second: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = first as ReaderFragment
                val imageView = second as ImageView
                val issueDate = fragment.issueDate
                val issueSlug = fragment.issueSlug
                val issuePage = fragment.issuePage
                // The tracking event is sent before the restart, with the fragment's issue date,
                // slug and page.
                fragment.analytics.trackEvent(AnalyticsEvent.Category.imageGallery, "pauseReStart", issueDate, issueSlug, issuePage)
                fragment.restartGallery()
                val handler = imageView.handler
                // Posting through the image view's handler runs the readiness check later, on that
                // view's thread, after restartGallery has returned.
                handler.post(fragment.checkReadyRunnable)
            }
            1 -> {
                val adapter = first as CatalogChannelsAdapter
                val item = second as ChannelsItemView.NewspaperItem
                // With no listener set the click does nothing.
                adapter.itemClickListener?.onItemClick(item.value)
            }
            else -> {
                val listener = first as ArticleListener
                val article = second as Article
                listener.handleShowComments(article, null)
            }
        }
    }
}
