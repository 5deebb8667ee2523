/*
 * Shows channel items as newspaper cells and header cells in a RecyclerView, with list updates
 * diffed by the callback in the companion. Each item's type picks the holder in
 * onCreateViewHolder, while onBindViewHolder casts the holder by the item's class, so the two must
 * agree. Newspaper cells get a click listener built from this adapter and the item.
 */
package app.catalog.cells

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.catalog.items.ChannelsItemView
import app.newspaper.actions.PairClickListener
import android.view.LayoutInflater
import app.view.ResultsAdapterBase

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class CatalogChannelsAdapter : ResultsAdapterBase<ChannelsItemView<*>, CatalogChannelsAdapter.BaseCellViewHolder>(DIFF_CALLBACK) {
    var itemClickListener: OnCatalogItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCellViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // 1: newspaper cell, 2: header cell, anything else gets an empty view
        return when (viewType) {
            1 -> {
                NewspaperCellViewHolder(inflater.inflate(R.layout.oem_channels_newspaper_cell, parent, false))
            }
            2 -> {
                HeaderViewHolder(inflater.inflate(R.layout.oem_channels_header_cell, parent, false))
            }
            else -> BaseCellViewHolder(View(parent.context))
        }
    }

    /**
     * The item's own type chooses the holder, e.g. an item reporting 1 gets a
     * NewspaperCellViewHolder; a NewspaperItem reporting 2 would make the bind cast throw
     * ClassCastException.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onBindViewHolder(holder: BaseCellViewHolder, position: Int) {
        val item = getItem(position)
        when(item) {
            is ChannelsItemView.NewspaperItem -> {
                (holder as NewspaperCellViewHolder).title.text = item.value.title
                // A new listener is set on every bind, replacing the one left from whatever item
                // the recycled view showed before.
                holder.itemView.setOnClickListener(PairClickListener(this, item, 1))
            }
            is ChannelsItemView.TextItem -> {
                (holder as HeaderViewHolder).title.text = item.value
            }
        }
    }

    companion object {
        /**
         * DiffUtil first asks areItemsTheSame to match rows, then areContentsTheSame, here plain
         * equals, to decide whether a matched row needs rebinding.
         */
        internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChannelsItemView<*>>() {
            override fun areContentsTheSame(oldCellInfo: ChannelsItemView<*>, newCellInfo: ChannelsItemView<*>): Boolean {
                return oldCellInfo == newCellInfo
            }

            override fun areItemsTheSame(oldCellInfo: ChannelsItemView<*>, newCellInfo: ChannelsItemView<*>): Boolean {
                // Equal keys with different types count as different rows, so DiffUtil removes and
                // inserts the row instead of updating it.
                return oldCellInfo.type == newCellInfo.type &&
                    oldCellInfo.key() == newCellInfo.key()
            }
        }
    }

    open class BaseCellViewHolder(view: View): RecyclerView.ViewHolder(view)
    class NewspaperCellViewHolder(view: View): BaseCellViewHolder(view) {
        /**
         * The !! makes a layout without R.id.text fail when the holder is created rather than at
         * bind time.
         */
        val title: TextView = view.findViewById(R.id.text)!!
    }
    class HeaderViewHolder(view: View): BaseCellViewHolder(view) {
        val title: TextView = view.findViewById(R.id.text)!!
    }

    interface OnCatalogItemClickListener {
        fun onItemClick(item: CatalogItem)
    }
}
