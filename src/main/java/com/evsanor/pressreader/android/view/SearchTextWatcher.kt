package com.evsanor.pressreader.android.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Passes every change of the query text to the search view's listener and refreshes the view
 * (close button, background, back arrow).
 */
class SearchTextWatcher(private val searchView: SearchView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        searchView.updateState()
        searchView.setInProgress(false)
        searchView.listener?.onQueryChanged(s?.toString() ?: "")
    }
}
