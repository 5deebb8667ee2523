/*
 * When invoked, passes the status observer to the view model's interestsSearchStatus and the
 * results observer to topicsMutable, both through i. Each line re-reads the view model reference,
 * so a step is skipped whenever that reference yields null.
 */
package app.publications.ui

import catalog2.Interest
import app.lifecycle.BlockBinder
import app.ui.Resource
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class SearchResultsInterestsLiveDataAction(
    private val view: SearchResultsInterestsView,
    private val statusObserver: BlockBinder<Resource<Boolean>>,
    private val resultsObserver: BlockBinder<Resource<List<Interest>>>
) : () -> Unit {

    override fun invoke() {
        view.viewModelRef.get()?.interestsSearchStatus?.i(statusObserver)
        view.viewModelRef.get()?.topicsMutable?.i(resultsObserver)
    }
}
