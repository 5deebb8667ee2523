/*
 * Menu index listener whose kind picks one of two behaviors. Kind 0 treats target and argument as
 * a publications toolbar and a filter; any other kind treats them as an article menu popup and an
 * article. The selected index is not used.
 */
package app.publications.ui

import app.article.model.Article
import app.article.popup.ArticleMenuPopup
import app.menu.MenuItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class ToolbarFilterListener(
    private val target: Any,
    private val argument: Any,
    private val kind: Int
) : MenuItem.OnIndexSelectedListener {

    override fun onIndexSelected(index: Int) {
        when (kind) {
            0 -> {
                val toolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter
                toolbar.popup?.dismiss()
                // The filter that was passed in is itself switched to date filtering. It is then
                // applied and reported to the details listener, which is skipped when null.
                filter.filterType = NewspaperFilter.FilterType.Date
                toolbar.applyFilter(filter)
                toolbar.detailsListener?.onFilterSelected(filter)
            }

            else -> {
                val menu = target as ArticleMenuPopup
                val article = argument as Article
                menu.dismiss()
                // The popup is dismissed before its listener is told to open the article.
                menu.listener.onOpen(article)
            }
        }
    }
}
