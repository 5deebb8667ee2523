package app.catalog.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.catalog.filters.FilterOptions
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * What a publications list screen observes on its model: the state of the list and the filter
 * pickers it asks to open.
 */
interface CountryListener {

    val items: LiveData<State>

    val name: MutableLiveData<FilterOptions>

    /**
     * The list header state: whether filters can be used and which one is applied.
     */
    data class State(val filtersEnabled: Boolean, val selectedFilter: String?)

    /** A screen that hosts publications lists and shows a filter's list itself. */
    interface Host {
        fun showFilter(filter: NewspaperFilter)
    }
}
