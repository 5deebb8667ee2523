/*
 * Deferred action in which mode decides both the work and the type of the owner. Mode 0 treats the
 * owner as a PublicationsListViewModel and fills its query fields from the current service's
 * thumbnail and image URLs. Any other mode treats it as an IssuePresenter. It lines up the
 * selected newspaper with the filter's service and sends selection and loading events. It then
 * starts a rate-sorted newspaper load whose result goes to ApplyFilterCallback.
 */
package app.catalog.books

import androidx.lifecycle.ViewModel
import app.access.ApplyFilterCallback
import app.access.PreferredTypeMapper
import app.api.ImageUrls
import app.di2.AppComponent
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.ui.IssueEvent
import com.evsanor.pressreader.android.ui.IssuePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

class TaskRunnable(
    private val owner: ViewModel,
    private val mode: Int
) : Action {

    override fun run() {
        when (mode) {
            0 -> {
                // If the owner has the wrong type for the mode, this cast throws
                // ClassCastException.
                val viewModel = owner as PublicationsListViewModel
                val serviceProvider = AppComponent.instance().getCoreDProvider()
                val currentService = serviceProvider.getCurrentService()
                // With no current service, the view model's fields stay as they were.
                if (currentService != null) {
                    // blockingGet holds the calling thread until each URL set arrives, one after
                    // the other.
                    viewModel.query = ImageUrls.loadThumbnailUrls(currentService).blockingGet()
                    viewModel.lastQuery = ImageUrls.loadImageUrls(currentService).blockingGet()
                }
            }

            else -> {
                val presenter = owner as IssuePresenter
                val state = presenter.state
                // With no selected newspaper or no filter service, the action stops before
                // isLoading changes.
                val parentNavItem = state.mSelectedNewspaper ?: return
                val filterService = state.filter.service ?: return
                state.isLoading = false
                // For example, if the selected item is on service 5 and the filter on service 7,
                // the first child with serviceId 7 becomes the selection; if no child matches, the
                // parent stays selected.
                if (parentNavItem.serviceId != filterService.id) {
                    if (parentNavItem.children != null) {
                        val iterator = parentNavItem.children!!.iterator()

                        // Looks up the children of the selected newspaper for the one that belongs to the filter's service
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.serviceId != filterService.id) {
                                continue
                            }
                            state.mSelectedNewspaper = next
                            break
                        }
                    }
                }

                val selected = presenter.state.mSelectedNewspaper!!
                // SelectNewspaper is dispatched before the UI refresh, and Loading only after it.
                presenter.dispatch(IssueEvent.SelectNewspaper(selected))
                presenter.setPreferredService(null)
                presenter.refreshUi()
                presenter.dispatch(IssueEvent.Loading)

                val disposables = presenter.mainDisposables
                // Fresh filter with the pending collection, enabled and sorted by rate.
                val filter = NewspaperFilters.newFilter().apply {
                    collection = presenter.state.pendingCollection
                    presenter.state.mPreferedService?.let { setService(it) }
                    enabled = true
                    sortType = NewspaperFilter.FilterType.Rate
                }

                // The load is subscribed on the computation scheduler, and its result reaches the
                // callback on the main thread.
                val source = presenter.newspaperAdapter.load(filter).doOnSuccess(PreferredTypeMapper.instance)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                // Errors go to RxJava's Functions.ON_ERROR_MISSING consumer instead of a handler
                // here.
                val callbackObserver = ConsumerSingleObserver(ApplyFilterCallback(presenter), Functions.ON_ERROR_MISSING)
                source.subscribe(callbackObserver)
                // Tracking the observer in mainDisposables ties the load's lifetime to that
                // container.
                disposables.add(callbackObserver)
            }
        }
    }
}
