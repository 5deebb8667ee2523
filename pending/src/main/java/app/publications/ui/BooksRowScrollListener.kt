/*
 * Forwards both scroll state changes and scroll offsets to the books row's handleScroll, which
 * gets only the recycler and not the deltas or the new state.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.BooksRowView

class BooksRowScrollListener(private val booksRow: BooksRowView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        booksRow.handleScroll(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        booksRow.handleScroll(recyclerView)
    }

}
