/*
 * Pushes interest search results into the interests adapter. A resource with null data sets an
 * empty list, and nothing happens while the adapter is null.
 */
package app.publications.ui

import catalog2.Interest
import app.lifecycle.BlockBinder
import app.ui.Resource
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class SearchResultsInterestsObserver(
    private val view: SearchResultsInterestsView
) : BlockBinder<Any> {

    override fun onResult(result: Any) {
        val resource = result as Resource<*>
        view.interestsAdapter?.setItems((resource.data as List<Interest>?) ?: emptyList())
    }
}
