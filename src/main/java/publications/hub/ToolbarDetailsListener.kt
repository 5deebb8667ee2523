package publications.hub

import app.library.LibraryViewMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

/**
 * What the reader picks in a publications list's header: a narrower filter opens its own list, a
 * view mode applies to the list shown. The listener the header had before hears of it as well.
 */
class ToolbarDetailsListener(
    private val fragment: PublicationsListFragment,
    private val previous: PublicationsListToolbar.DetailsListener?
) : PublicationsListToolbar.DetailsListener {

    override fun onFilterChanged(filter: NewspaperFilter) {
        fragment.openFilter(filter)
        previous?.onFilterChanged(filter)
    }

    override fun onFilterSelected(filter: NewspaperFilter) {
        fragment.openFilter(filter)
        previous?.onFilterSelected(filter)
    }

    override fun onViewModeSelected(mode: LibraryViewMode) {
        fragment.applyViewMode(mode)
        previous?.onViewModeSelected(mode)
    }
}
