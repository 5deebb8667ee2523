/*
 * Handles a search query for PublicationSearchManager. Empty text disposes the running search and
 * clears the results. Text or sorting that differs from the current filter and sorting starts a
 * new search. A new search stores the sorting and a cloned filter bound to one service, marks the
 * result state loading, and maps the service's search through PublicationsResultMapper on the main
 * thread. Its disposable is kept in searchDisposable, so the next query can cancel it.
 */
package app.catalog

import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.toLoading
import subscription.BitmapViewConsumer
import subscription.DownloadProgressConsumer

internal class SearchQueryHandler(private val viewModel: PublicationSearchManager) : (PublicationsSearchQuery) -> Unit {

    override fun invoke(query: PublicationsSearchQuery) {
        if (query.text.isEmpty()) {
            viewModel.dispose()
            viewModel.clearResults()
        } else if (viewModel.filter.searchText != query.text ||
            viewModel.sorting != query.sorting) {
            viewModel.sorting = query.sorting
            val text = query.text
            val service: Service?
            if (viewModel.filter.services.isNotEmpty()) {
                service = viewModel.filter.services.get(0)
            } else {
                service = AppComponent2.get().serviceManager.defaultService
            }
            if (service != null) {
                val filter = viewModel.filter.clone()!!
                filter.searchText = text
                filter.setService(service)
                viewModel.filter = filter
                viewModel.dispose()
                val current = viewModel.resultState.value
                val loadingState = current.toLoading()
                if (loadingState != null) {
                    viewModel.resultState.value = loadingState
                }
                val searchOptions = viewModel.searchOptions
                // Requests from offset 0 with the stored sorting. Both the result handler and the
                // error handler receive the captured loading state.
                val single = searchOptions.search(service, text, 0, viewModel.sorting)
                val results = single.map(PublicationsResultMapper(filter, viewModel))
                    .observeOn(AndroidSchedulers.mainThread())
                @Suppress("UNCHECKED_CAST")
                val observer = results.subscribe(
                    BitmapViewConsumer(SearchResultHandler(viewModel, loadingState), 3),
                    DownloadProgressConsumer(SearchErrorHandler(viewModel, loadingState) as (Any?) -> Unit, 4)
                )
                viewModel.searchDisposable = observer
            }
        }
    }

}
