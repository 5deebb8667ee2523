/*
 * Handles interests list scrolling. Any vertical movement sets booksMutable to false, and while
 * fewer than 20 items remain, loadTopics is requested again on every scroll event.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import app.widgets.getRemainingItemCount
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class SearchResultsInterestsScrollListener(
    private val view: SearchResultsInterestsView
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            view.viewModelRef.get()?.booksMutable?.value = false
        }
        val remainingItemCount = recyclerView.getRemainingItemCount()
        // A negative remaining count returns early, so no topics are loaded.
        if (remainingItemCount < 0) return
        if (remainingItemCount < 20) {
            view.viewModelRef.get()?.loadTopics()
        }
    }
}
