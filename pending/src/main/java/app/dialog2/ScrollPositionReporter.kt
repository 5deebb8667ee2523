/*
 * Runnable that measures the visible span of a RecyclerView and pushes that item count to the
 * model's columnCountSubject.
 */
package app.dialog2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.MyLibraryViewModel

class ScrollPositionReporter(
    private val recyclerView: RecyclerView,
    private val model: MyLibraryViewModel
) : Runnable {
    override fun run() {
        // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
        val lm = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = lm.findLastVisibleItemPosition()

        // Both ends must be real positions, which an empty list does not give; with first 3 and
        // last 7 it emits 7 + 1 - 3 = 5.
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
            // Reports how many items are currently visible
            model.columnCountSubject.onNext(lastVisibleItemPosition + 1 - firstVisibleItemPosition)
        }
    }
}
