/*
 * Holds the publication search state: it turns repository results into RadioAction states, passes
 * query changes to the repository and turns a back press into a NavigateBack event. The filter it
 * builds depends on the app configuration and on currentFilter, and the collectors, tasks and
 * handler here read it through buildFilter.
 */
package publications.search

import androidx.lifecycle.Transformations
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.config2.AppConfiguration
import io.reactivex.disposables.CompositeDisposable
import kotlin.text.startsWith
import mvi.MviEvent
import mvi.MviState
import mvi.MviViewModel
import app.catalog.PublicationsSearchViewModel as SearchViewModel
import app.catalog.books.PublicationsState
import app.ui.Resource

class PublicationsSearchViewModel(
    val searchRepository: SearchViewModel,
    private val appConfiguration: AppConfiguration
) : MviViewModel<RadioAction, CountryListener, DeliciousListener>() {
    /**
     * Null counts as not restricted; it is read when results are mapped, so a change applies only
     * to later results.
     */
    var restrictedFlag: Boolean? = null

    private val disposables = CompositeDisposable()
    var currentFilter: NewspaperFilter? = null
    var query: String = ""

    /**
     * This LiveData carries only Unit; its real output is the setState call, and
     * Transformations.map runs this block only while the returned LiveData has an active observer.
     */
    val results = Transformations.map(searchRepository.resultsLiveData) {
        val data = it.data?.run {
            PublicationsState(
                currentFilter = filter,
                results = newspapers.data?.map {
                    HubItemView.Publication(
                        HubItem.Newspaper(
                            newspaper = it,
                            isEnabled = !(restrictedFlag ?: false),
                            isClickable = !(restrictedFlag ?: false)
                        )
                    )
                } ?: emptyList(),
                countries = countries,
                categories = categories,
                languages = languages,
                regions = regions,
                customCategories = customCategories
            )
        }
        // The mapped Resource picks the state, and a success state must hold non-null data.
        it.map(data).also { res ->
            when (res) {
                is Resource.ErrorState -> setState(RadioAction.Error(res.message, res.isFatal))
                is Resource.SuccessState -> setState(RadioAction.Loaded(res.data!!))
                is Resource.LoadingState -> setState(RadioAction.Loading)
                is Resource.IdleState -> setState(RadioAction.Idle)
            }
        }
        Unit
    }

    override fun createInitialState(): RadioAction = RadioAction.Loading

    override fun handleEvent(event: CountryListener) {
        // BackPressed yields the event that SearchBackPressCollector turns into the activity's
        // back press.
        when (val action = event) {
            is CountryListener.QueryChanged -> searchRepository.submitQuery(action.query)
            CountryListener.BackPressed -> emit(DeliciousListener.NavigateBack)
        }
    }

    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelAll()
    }

    fun buildFilter(): NewspaperFilter {
        return if (appConfiguration.search.useDefaultFilter) {
            // Start from the default filter, keeping only the books category and the search text
            NewspaperFilters.createDefault().also {
                // Example: a current category of "books-fiction" becomes "books"; any other
                // category, or a null currentFilter, keeps the default category.
                if (currentFilter?.category?.startsWith("books") == true) {
                    it.category = "books"
                }
                it.searchText = currentFilter?.searchText
            }
        } else {
            // Here the current filter itself is returned, so changes callers make to it reach
            // currentFilter.
            currentFilter ?: NewspaperFilters.createDefault()
        }
    }

    fun getRegionName(): String {
        // Returns an empty string when the repository filter has no search text.
        return searchRepository.filter.searchText ?: ""
    }
}
