/*
 * Handles two menu picks, chosen by kind. Kind 1 re-sorts a publications list by rate and reports
 * the filter change. Any other kind marks an article as not interested and passes along the
 * popup's source. get reads the next call time for a delivery context.
 */
package app.callbacks

import app.article.popup.ArticleMenuPopup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.article.model.Article
import popup.MenuPopup
import synchronization.LockGuard
import transport.DeliveryContext

class FilterRateActionHandler(val owner: Any?, val argument: Any?, val kind: Int) :
    LockGuard.LockedSection<Any?>, MenuPopup.ItemListener {

    override fun onItemDismissed(position: Int) {
        when (kind) {
            1 -> {
                val toolbar = owner as PublicationsListToolbar
                val filter = argument as NewspaperFilter
                toolbar.sortPopup?.dismiss()
                // The sort is set on the same filter object before it is applied, so the toolbar
                // and the listener both receive the updated filter.
                filter.setSort(NewspaperFilter.Sort.Rate)
                toolbar.applyFilter(filter)
                toolbar.detailsListener?.onFilterChanged(filter)
            }
            else -> {
                val popupMenu = owner as ArticleMenuPopup
                val article = argument as Article
                popupMenu.dismiss()
                popupMenu.actions.onRatedAsNotInterested(article, popupMenu.source)
            }
        }
    }

    override fun get(): Any? {
        val uploader = owner as BatchUploader
        val context = argument as DeliveryContext
        return uploader.eventStore.getNextCallTime(context)
    }
}
