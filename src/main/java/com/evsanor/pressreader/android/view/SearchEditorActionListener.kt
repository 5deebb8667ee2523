package com.evsanor.pressreader.android.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * The keyboard's search (or done) key submits the query: the keyboard is hidden and the
 * listener told.
 */
class SearchEditorActionListener(private val searchView: SearchView) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            searchView.hideKeyboard()
            searchView.listener?.onSearchSubmitted()
            return true
        }
        return false
    }
}
