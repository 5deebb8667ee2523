/*
 * Shows interests as fixed-width cells in a RecyclerView through ResultsAdapterBase and one shared
 * diff callback. submitInterests wraps each Interest in an InterestEntry and submits the list.
 * Binding then fills in the name, the description and click handling. For cells with an image,
 * binding also stores the interest's hash as the view tag and registers a pre-draw listener.
 * Recycling sets the tag back to 0 and calls the cell's recycle.
 */
package app.localstore.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import account.ViewClickListener
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.publications.ui.InterestCellPreDrawListener
import display.DisplayUtils
import app.view.ResultsAdapterBase
import catalog2.Interest
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import com.evsanor.pressreader.android.publications.view.ThumbnailHost

class InterestsAdapter(
    val cellBinder: ThumbnailHost,
    var showSpacing: Boolean
) : ResultsAdapterBase(DIFF_CALLBACK) {

    class InterestViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * InterestEntry is the only subtype here and always reports view type 1, which getItemViewType
     * returns.
     */
    abstract class InterestItem(val viewType: Int) {
        class InterestEntry(val interest: Interest) : InterestItem(1)
    }

    class InterestDiffCallback : DiffUtil.ItemCallback<Any>() {
        /**
         * Two InterestEntry items match here when their names are equal, so a changed description
         * alone still counts as a match; any other pairing returns true.
         */
        override fun a(oldCellInfo: Any, newCellInfo: Any): Boolean {
            val item1 = oldCellInfo as InterestItem
            val item2 = newCellInfo as InterestItem
            return if (item1 is InterestItem.InterestEntry && item2 is InterestItem.InterestEntry) {
                item1.interest.name == item2.interest.name
            } else {
                true
            }
        }

        /**
         * Requires the same viewType and, for two InterestEntry items, the same interest id;
         * entries sharing id 5 but with different names pass here and are then compared by a.
         */
        override fun b(oldCellInfo: Any, newCellInfo: Any): Boolean {
            val item1 = oldCellInfo as InterestItem
            val item2 = newCellInfo as InterestItem
            val sameType = item1.viewType == item2.viewType
            val sameId = if (sameType && item1 is InterestItem.InterestEntry && item2 is InterestItem.InterestEntry) {
                item1.interest.id == item2.interest.id
            } else {
                true
            }
            return sameType && sameId
        }
    }

    /**
     * 150 density-independent units converted to whole pixels, for example 300 at density 2.0. It
     * is read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    var cellWidth: Int = (150 * DisplayUtils.density).toInt()
    var retryCallback: (() -> Unit)? = null

    fun submitInterests(interests: List<Interest>) {
        retryCallback = {}
        val items = ArrayList<InterestItem>()
        for (interest in interests) {
            items.add(InterestItem.InterestEntry(interest))
        }
        submitList(items)
    }

    override fun getItemViewType(position: Int): Int =
        (getItem(position) as InterestItem).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val res = parent.context.resources
        val cell = SearchResultsInterestCell(parent.context)
        val layoutParams = RecyclerView.LayoutParams(
            cellWidth,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // Only the right margin is set. showSpacing is read at creation, so changing it leaves
        // existing holders as they are.
        if (showSpacing) {
            val margin = res.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            layoutParams.setMargins(0, 0, margin, 0)
        }
        cell.layoutParams = layoutParams
        // 32 units scaled by density and truncated to whole pixels before being used as the
        // elevation.
        cell.setElevation((32 * DisplayUtils.density).toInt().toFloat())
        return InterestViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as InterestViewHolder
        val item = getItem(position) as InterestItem
        if (item is InterestItem.InterestEntry) {
            val cell = vh.itemView as SearchResultsInterestCell
            val interest = item.interest
            cell.setName(interest.name)
            val descriptionView = cell.description
            // A null or empty description hides the view with GONE, so it takes no space.
            if (descriptionView != null) {
                if (!TextUtils.isEmpty(interest.description)) {
                    descriptionView.visibility = View.VISIBLE
                    descriptionView.text = interest.description
                } else {
                    descriptionView.visibility = View.GONE
                }
            }
            cell.setOnClickListener(ViewClickListener(cellBinder, interest, 1))
            if (cell.image != null) {
                // The same hash goes both to the view tag and to the pre-draw listener, together
                // with the cell and the interest.
                val tag = interest.hashCode()
                cell.setTag(tag)
                cell.viewTreeObserver.addOnPreDrawListener(
                    InterestCellPreDrawListener(cell, tag, cellBinder, interest)
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as InterestViewHolder
        super.onViewRecycled(vh)
        if (vh.itemView is SearchResultsInterestCell) {
            val cell = vh.itemView as SearchResultsInterestCell
            // Clears the hash set during binding, so a recycled view no longer carries the
            // previous interest's tag.
            cell.setTag(0)
            cell.recycle()
        }
    }

    companion object {
        val DIFF_CALLBACK: InterestDiffCallback = InterestDiffCallback()
    }
}
