/*
 * Clear action for search: it removes focus, empties the text, then reports onSearchSubmitted to
 * the listener.
 */
package app.view

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchViewClickListener(
    private val searchView: SearchView
) : View.OnClickListener {
    override fun onClick(v: View) {
        searchView.apply {
            unfocusSearch(true)
            searchEditText.setText("")
            listener?.onSearchSubmitted()
        }
    }
}
