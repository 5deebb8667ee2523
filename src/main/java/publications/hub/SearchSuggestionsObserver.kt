/*
 * Ignores the emitted resource and reads the view model's current suggestions instead. It binds
 * their state to the loading-status view and passes any loaded data to the presenter's suggestions
 * view.
 */
package publications.hub

import app.ui.Resource
import com.evsanor.globe2go.android.R
import publications.binding.SearchPresenter
import app.view.EmptyStateView

class SearchSuggestionsObserver(
    private val fragment: SearchFragment
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        val view = fragment.view
        val viewModel = fragment.viewModel
        val suggestions = viewModel.suggestionsLiveData.value
        // Does nothing once the fragment's view is gone, or before the suggestions have a value.
        if (view == null || suggestions == null) return

        EmptyStateView.bind(
            suggestions,
            view.findViewById(R.id.search_loading_status_view),
            null
        )

        val items = suggestions.data
        if (items != null) {
            val resultsView = (fragment.presenter as SearchPresenter).suggestionsView
            resultsView.setSuggestions(items)
        }
    }
}
