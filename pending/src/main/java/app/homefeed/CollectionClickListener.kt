/*
 * Asks the holder's adapter to redraw this row's position, then posts a CollectionSlot with 3 and
 * the collection on the event bus.
 */
package app.homefeed

import android.view.View
import app.model.CollectionSlot
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import events.EventBus

class CollectionClickListener(val holder: CollectionAdapter.CollectionHolder, val position: Int, val collection: Collection) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.notifyItemChanged(position)
        EventBus.post(CollectionSlot(3, collection))
    }
}
