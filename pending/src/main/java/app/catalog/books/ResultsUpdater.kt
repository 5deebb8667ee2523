/*
 * Merges a newly fetched page of interests with those already held and passes the result to k on
 * the search view model's topicsMutable. The merge works on a fresh list, so the constructor's
 * list is not the one handed to mergeInterests.
 */
package app.catalog.books

import account.store.InterestsManager
import app.ui.Resource
import catalog2.Interest

class ResultsUpdater(
    private val interests: List<Interest>?,
    private val interestsManager: InterestsManager,
    private val viewModel: SearchViewModel
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        it as List<Interest>
        val mergedInterests = mutableListOf<Interest>()
        if (interests != null) mergedInterests.addAll(interests)
        interestsManager.mergeInterests(mergedInterests, it)
        viewModel.topicsMutable.run {
            // The flag is true when the fetched page is at least pageSize long. For example, with
            // pageSize 20, a page of 20 gives true and a page of 12 gives false. If d() returns
            // null, k receives null.
            k(d()?.let { _ -> Resource.SuccessState(mergedInterests, it.size >= interestsManager.pageSize) })
        }
    }
}
