/*
 * Publishes search result items as a SuccessState in the owner's resultsLiveData; this must run on
 * the main thread, as LiveData.setValue requires.
 */
package app.catalog

import app.api.SearchResults
import app.ui.Resource

class ResultListSetter(
    private val owner: SearchViewModel
) : Function1<List<SearchResults.Item>, Unit> {
    override fun invoke(p1: List<SearchResults.Item>) {
        owner.resultsLiveData.value = Resource.SuccessState(p1, false)
    }
}
