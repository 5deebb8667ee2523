/*
 * Draws search states from a flow onto the fragment's binding while its lifecycle is resumed. Each
 * state decides what shows in two views: the results list, and a loading-status view that shows a
 * spinner, an error, a message or nothing. The query and filter type passed to the list are read
 * from the fragment's view model at the moment each state arrives, not from the state itself.
 */
package publications.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.globe2go.android.R
import extensions.hide
import extensions.show
import kotlinx.coroutines.flow.Flow
import publications.reporting.SearchFilterReporter

internal class SearchStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<RadioAction>,
    private val fragment: NewspaperMenu
) {
    suspend fun collectState() {
        // repeatOnLifecycle starts collecting each time the owner reaches RESUMED and cancels when
        // it drops below, so states are not drawn while paused; the call suspends until the owner
        // is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { state -> handleState(state) }
        }
    }

    private fun handleState(state: RadioAction) {
        // Reported only when a search starts loading, so each search is reported once.
        if (state == RadioAction.Loading) SearchFilterReporter
            .report(fragment.requireActivity(), fragment.viewModel.buildFilter(), fragment.viewModel.getRegionName())
        when (state) {
            RadioAction.Loading -> {
                fragment.getBinding().searchPublicationsView
                    .hide()
                fragment.getBinding().searchLoadingStatusView.showLoading()
            }
            is RadioAction.Error -> {
                fragment.getBinding().searchPublicationsView
                    .hide()
                fragment.getBinding().searchLoadingStatusView.showError(state.message, state.isFatal)
            }
            is RadioAction.Loaded -> when {
                // An empty result empties the list rather than hiding it, and the status view
                // shows the not-found string formatted with getRegionName().
                state.data.results.isEmpty() -> {
                    val message = fragment.getString(R.string.onboarding_error_searching_publications).format(
                        fragment.viewModel.getRegionName()
                    )
                    fragment.getBinding().searchPublicationsView.update(
                        emptyList(),
                        fragment.viewModel.query,
                        fragment.viewModel.buildFilter().type
                    )
                    fragment.getBinding().searchLoadingStatusView.showMessage(message)
                }
                else -> {
                    val items = state.data.results
                    fragment.getBinding().searchLoadingStatusView.clear()
                    val adapter = fragment.getBinding().searchPublicationsView
                    val query = fragment.viewModel.query
                    val filterType = fragment.viewModel.buildFilter().type
                    adapter.update(items, query, filterType)
                    fragment.getBinding().searchPublicationsView.show()
                    fragment.getBinding().searchLoadingStatusView.clear()
                }
            }
            // Idle only clears the status view and leaves the list as it was.
            RadioAction.Idle -> {
                fragment.getBinding().searchLoadingStatusView.clear()
            }
        }
    }
}
