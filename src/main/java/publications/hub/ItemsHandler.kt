package publications.hub

import androidx.lifecycle.Observer
import app.catalog.books.PublicationsState
import app.ui.Resource
import app.view.EmptyStateView
import com.evsanor.globe2go.android.R

/**
 * Shows each state of the list: its rows in the view mode chosen and its header; while nothing
 * is there to show, the status view tells of the loading or the error.
 */
class ItemsHandler(private val fragment: PublicationsListFragment) : Observer<Resource<PublicationsState>> {
    override fun onChanged(state: Resource<PublicationsState>) {
        fragment.applyViewMode(fragment.libraryViewMode)
        fragment.updateToolbar(null, false)
        if (state.data == null && state !is Resource.IdleState) {
            EmptyStateView.bind(state, fragment.view?.findViewById(R.id.publications_list_loading_status_view), null)
        }
    }
}
