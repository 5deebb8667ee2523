package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.library.LibraryViewMode
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The header of a publications list: the back arrow, the list's title and the search icon. What
 * the reader picks for the list (a narrower filter, the view mode) goes to the details listener.
 */
class PublicationsListToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PublicationsToolbar(context, attrs) {

    interface DetailsListener {
        fun onFilterChanged(filter: NewspaperFilter)

        fun onFilterSelected(filter: NewspaperFilter)

        fun onViewModeSelected(mode: LibraryViewMode)
    }

    var detailsListener: DetailsListener? = null
        @JvmName("assignDetailsListener") private set

    /** The listener set before the current one. */
    val listener: DetailsListener?
        get() = detailsListener

    fun setDetailsListener(listener: DetailsListener?) {
        detailsListener = listener
    }

    fun setOnBackClickListener(listener: (View) -> Unit) {
        findViewById<View>(R.id.toolbar_back)?.setOnClickListener(listener)
    }

    override fun onFilterChosen(filter: NewspaperFilter) {
        detailsListener?.onFilterChanged(filter)
    }
}
