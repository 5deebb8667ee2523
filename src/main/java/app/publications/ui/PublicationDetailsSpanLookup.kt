/*
 * Gives the grid span size for each item of the publication details list, based on its view type.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.localstore.ui.PublicationDetailsAdapter
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsSpanLookup(
    private val view: PublicationDetailsView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapterViewType = view.itemsRecycler.adapter?.getItemViewType(position)
        // View types 14 and 15 always fill the row. Type 16 fills it only when the adapter is a
        // PublicationDetailsAdapter, so with spanCount 2 a type-16 item in another adapter takes
        // 1. A missing adapter also gives 1.
        val isFullSpan = (adapterViewType != null && adapterViewType == 14) ||
                (adapterViewType != null && adapterViewType == 15)
        val isIntDimension = view.itemsRecycler.adapter is PublicationDetailsAdapter &&
                adapterViewType != null &&
                adapterViewType == 16

        return if (isFullSpan || isIntDimension) spanCount else 1
    }

}
