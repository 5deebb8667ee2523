package publications.hub

import android.view.View
import androidx.lifecycle.Observer
import app.catalog.books.CountryListener

/** Shows the list's filter choices only while its model lets them be used. */
class UiStateHandler(private val fragment: PublicationsListFragment) : Observer<CountryListener.State> {
    override fun onChanged(state: CountryListener.State) {
        if (!state.filtersEnabled) {
            fragment.filterView?.visibility = View.GONE
        }
    }
}
