/*
 * Refreshes the search view's state on every focus change and tells its listener to close when
 * focus is lost.
 */
package app.view

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchFocusChangeListener(
    private val searchView: SearchView
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        searchView.apply {
            updateState()
            // The state is updated before onClose, on both gain and loss of focus.
            if (!hasFocus) listener?.onClose()
        }
    }
}
