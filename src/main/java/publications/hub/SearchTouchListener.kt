/*
 * Collapses the presenter's search bar when a touch ends, but only while the view model reports
 * that publications are loading.
 */
package publications.hub

import android.view.MotionEvent
import publications.binding.SearchPresenter
import views.TouchUpListener

class SearchTouchListener(
    private val fragment: SearchFragment,
    private val presenter: SearchPresenter
) : TouchUpListener {
    override fun onTouchUp(event: MotionEvent?) {
        if (fragment.viewModel.publicationsLoading.value == true && event?.action == MotionEvent.ACTION_UP) presenter.searchBar.collapse()
    }
}
