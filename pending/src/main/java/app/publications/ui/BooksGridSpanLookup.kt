/*
 * Tells a grid layout how many columns each item of the search results books list spans, asking
 * the recycler's current adapter for the item's view type.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BooksGridSpanLookup(
    private val view: SearchResultsBooksView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapterViewType = view.itemsRecycler.adapter?.getItemViewType(position)
        val isFullSpan = adapterViewType != null && adapterViewType == 25
        val isIntDimension = adapterViewType != null && adapterViewType == 16
        // View types 25 and 16 take the whole row. Any other type, or a missing adapter, takes one
        // column, so with spanCount 3 a type-25 item spans 3.
        return if (isFullSpan || isIntDimension) spanCount else 1
    }

}
