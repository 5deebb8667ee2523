/*
 * Exposes filter results and country events as LiveData for CountryListener, and stops its
 * background helpers when the view model is cleared.
 */
package app.catalog.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.LatestIssuesRepository
import app.catalog.PublicationsSearchViewModel
import app.catalog.filters.FilterOptions
import app.ui.ResourceProvider

class CatalogViewModel(
    resourcesManager: ResourceProvider
) : ViewModel(), CountryListener {

    private val disposables = wp.a_2()
    private val throttler = PublicationsSearchViewModel(true, true, 14)
    private val pageLoader = LatestIssuesRepository(8, 2)

    private val lazyCatalog = lazy { throttler.filterThrottle.catalog }

    private val resultsLiveData = MutableLiveData<FilterOptions>()
    /**
     * Callers read and write the same MutableLiveData that resultsLiveData holds.
     */
    override val results: MutableLiveData<FilterOptions>
        get() = resultsLiveData

    private val eventLiveData = MutableLiveData<CountryListener.Event>()
    /**
     * Only a read-only view is exposed, so events can only be emitted from inside this class.
     */
    override val stateLiveData: LiveData<CountryListener.Event>
        get() = eventLiveData

    /**
     * Runs when the owning scope ends; the throttler and page loader are stopped here so their
     * work does not outlive the view model.
     */
    override fun onCleared() {
        disposables.d()
        throttler.cancelAll()
        pageLoader.clear()
    }
}
