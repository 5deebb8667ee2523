/*
 * Publishes a selection to the hub's live data in one of three ways. When cachedAllFlag is true,
 * it loads latest issues newspaper by newspaper. When there are no newspapers, or the all section
 * is shown, it publishes the selection at once. Otherwise it loads all newspapers in one request.
 * Both loading paths first publish a loading state holding the selection, then read its newspapers
 * back from it.
 */
package app.hub

import app.di2.AppComponent2
import app.selection.SelectionState
import app.ui.Resource
import app.ui.getDataOrNull
import app.ui.hasResult

/**
 * Publishes the selection, first loading the latest issues of its newspapers where needed
 */
class ProductsLoadHandler(private val viewModel: HubViewModel) : (SelectionState) -> Unit {
    override fun invoke(p1: SelectionState) {
        if (viewModel.cachedAllFlag == true) {
            loadLatestForNewspapers(p1)
        } else if (p1.newspapers.isEmpty()) {
            viewModel.hubLiveData.value = Resource.SuccessState(p1, false)
        } else if (viewModel.isAllSection) {
            viewModel.hubLiveData.value = Resource.SuccessState(p1, false)
        } else {
            loadNewspapers(p1)
        }
    }

    private fun loadLatestForNewspapers(selection: SelectionState) {
        viewModel.hubLiveData.value = Resource.LoadingState(selection)
        // Without a current service, the loading state stays and nothing is requested.
        val service = AppComponent2.getInstance().getSession().getCurrentService() ?: return
        val currentState = viewModel.hubLiveData.value.getDataOrNull()
        val newspapers = currentState?.newspapers ?: emptyList()

        val stateToShow = viewModel.hubLiveData.value.getDataOrNull()

        if (newspapers.isEmpty() && stateToShow != null) {
            //no newspapers to load, show the current state
            viewModel.hubLiveData.value = Resource.SuccessState(stateToShow, false)
        } else {
            //loading latest issues per newspaper, stopping at the first error
            for (newspaper in newspapers) {
                val pair = Pair(service, newspaper.newspaper.cid)
                val result =
                    viewModel.latestIssuesLimiter.load(pair, PairResultHandler(viewModel, pair))
                // An error is reported for its pair and ends the loop, so later newspapers are not
                // requested here.
                if (result is Resource.ErrorState) {
                    viewModel.onNewspapersLoaded(result, pair)
                    break
                }
                // Results that are neither error nor success are not reported here.
                if (result is Resource.SuccessState) {
                    viewModel.onNewspapersLoaded(result, pair)
                }
            }
        }
    }

    private fun loadNewspapers(selection: SelectionState) {
        viewModel.hubLiveData.value = Resource.LoadingState(selection)
        val service = AppComponent2.getInstance().getSession().getCurrentService() ?: return
        val currentState = viewModel.hubLiveData.value.getDataOrNull()
        val newspapers = currentState?.newspapers ?: emptyList()
        // Two newspapers with cids a and b give the key a,b for a single load.
        val ids = newspapers.joinToString(",", transform = NewspaperCidMapper)
        val pair = Pair(service, ids)
        val result = viewModel.latestIssuesLimiter.load(pair, ResultHandler(viewModel))
        // A null result, or one without a result, is not merged here.
        if (result != null && result.hasResult()) {
            viewModel.mergeNewspapers(result)
        }
    }
}
