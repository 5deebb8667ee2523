/*
 * Treats the Enter key release in the search field as a back action: it hides the keyboard and
 * notifies the listener.
 */
package app.view

import android.view.KeyEvent
import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchKeyListener(
    private val searchView: SearchView
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is consumed; the Enter press itself returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            searchView.hideKeyboard()
            searchView.listener?.onBackClicked()
            return true
        }
        return false
    }
}
