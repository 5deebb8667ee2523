/*
 * Routes the sections adapter's callbacks to the publications hub fragment. Deep links and
 * suggestion loading go to its view model, and a selected book opens a details dialog through the
 * dialog navigator and router. Categories and filters are opened by the fragment itself.
 */
package publications.hub

import android.os.Bundle
import android.view.View
import app.catalog2.HubCategory
import app.library.FilterItem
import app.localstore.ui.SectionsAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem

class PublicationsCallbacks(
    private val fragment: PublicationsHubFragment
) : SectionsAdapter.Callbacks {
    override fun openDeepLink(id: String, url: String) {
        fragment.viewModel.openDeepLink(id, url)
    }

    override fun onBookSelected(book: Book) {
        // The details dialog receives only the book's cid, stored under the "book_id" key.
        val bundle = Bundle()
        bundle.putString("book_id", book.cid)
        fragment.dialogNavigator.openBookDetails(
            fragment.dialogRouter,
            bundle
        )
    }

    override fun loadSuggestions(query: String?) {
        // A suggestion request is served by loading more books for the query, which may be null.
        fragment.viewModel.loadMoreBooks(query)
    }

    override fun showCategory(category: HubCategory, filter: NewspaperFilter?) {
        fragment.openCategory(category, filter)
    }

    override fun onFilterClicked(filter: FilterItem, view: View) {
        fragment.openFilter(filter.filter, view)
    }

    override fun onHubFilterClicked(filter: HubItem.NewspaperFilter) {
        // Hub filters pass no anchor view, unlike onFilterClicked, which passes the clicked view.
        fragment.openFilter(filter.filter, null)
    }
}
