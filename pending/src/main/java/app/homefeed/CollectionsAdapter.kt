/*
 * Adapts the base collection list so that its title is the my_collections string and every row
 * uses the labels_list_label layout with its label hidden. Opening a collection posts an event
 * instead of acting directly. The parent gets the list with null for its other arguments and
 * false.
 */
package app.homefeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.CollectionSlot
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import events.EventBus

open class CollectionsAdapter(list: List<Collection>) : CollectionAdapter(list, null, null, null, false) {

    final override val titleRes: Int
        get() = R.string.my_collections

    /**
     * Builds a description from the runtime class name and the current item count.
     */
    final override fun toString(): String = StringBuilder().apply {
        append(" Adapter ")
        append(javaClass.name)
        append(" CollectionsAdapter")
        append(" Count $itemCount")
    }.toString()

    /**
     * The view is inflated without attaching it to the group, because RecyclerView attaches item
     * views itself.
     */
    final override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return CollectionLabelHolder(inflater.inflate(R.layout.labels_list_label, group, false))
    }

    inner class CollectionLabelHolder(view: View) : CollectionHolder(view) {
        override fun bind(i: Int) {
            // The base bind runs first, so hiding the label is the last change made to the row.
            super.bind(i)
            label.visibility = View.GONE
        }

        override fun openCollection(collection: Collection) {
            // Posts a CollectionSlot with 4 and the collection on the event bus.
            EventBus.post(CollectionSlot(4, collection))
        }
    }

}
