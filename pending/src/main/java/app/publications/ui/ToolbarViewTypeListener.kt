/*
 * Uses the same kind-based dispatch as ToolbarFilterListener and also ignores the selected index.
 * Kind 0 switches the publications toolbar to grid view; any other kind saves the article through
 * the popup's listener.
 */
package app.publications.ui

import app.article.model.Article
import app.article.popup.ArticleMenuPopup
import app.library.LibraryViewMode
import app.menu.MenuItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class ToolbarViewTypeListener(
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
                // The view mode changes before applyFilter runs and before the details listener,
                // if set, is told about the grid selection.
                toolbar.viewMode = LibraryViewMode.Grid
                toolbar.applyFilter(filter)
                toolbar.detailsListener?.onViewModeSelected(LibraryViewMode.Grid)
            }

            else -> {
                val menu = target as ArticleMenuPopup
                val article = argument as Article
                menu.dismiss()
                menu.listener.onSave(article)
            }
        }
    }
}
