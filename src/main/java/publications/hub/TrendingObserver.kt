/*
 * Renders the view model's current trending articles into the search screen and ignores the
 * emitted resource. An empty successful result shows the no-trending message. Any other state is
 * bound to the loading-status view, and any data goes to the presenter's suggestions view.
 */
package publications.hub

import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import publications.binding.SearchPresenter
import app.view.EmptyStateView

class TrendingObserver(
    private val fragment: SearchFragment
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        val view = fragment.view
        val viewModel = fragment.viewModel
        val articles = viewModel.articlesResult.value
        // Returns early when the fragment's view is gone or no articles value has been set yet.
        if (view == null || articles == null) return

        // Only a success holding an empty list takes this branch; loading and error states fall
        // through to EmptyStateView.
        if ((viewModel.articlesResult.value as? Resource.SuccessState)?.data?.isEmpty() == true) {
            view.findViewById<LoadingStatusView?>(R.id.search_loading_status_view)
                ?.showMessage(fragment.getString(R.string.search_no_trending))

            return
        } else {
            EmptyStateView.bind(
                articles,
                view.findViewById(R.id.search_loading_status_view),
                null
            )

            val items = articles.data
            if (items != null) {
                val resultsView = (fragment.presenter as SearchPresenter).suggestionsView
                resultsView.setSuggestions(items)
            }
        }
    }
}
