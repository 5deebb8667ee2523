/*
 * Toggles a catalog item's subscribed flag on click, switches the favourites icon to match, and
 * posts a Favorites toolbar event.
 */
package app.reading.ui

import android.view.View
import android.widget.ImageView
import events.EventBus
import app.reader.toolbar.ToolbarButton
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import kotlin.jvm.internal.Ref

class FavouriteToggleListener(private val  ref: Ref.ObjectRef<CatalogItem?>, private val ralraRoFragment: RalraRoFragment, private val favouriteIcon:ImageView) : View.OnClickListener {

    override fun onClick(v: View) {
        // The item is looked up on the first click and cached in the shared ref. If the lookup
        // returns null, the click does nothing and the next click looks it up again.
        if (ref.element == null) {
            ref.element = RalraRoFragment.findCatalogItem(ralraRoFragment)
        }
        ref.element?.let { item ->
            item.subscribed = !item.subscribed
            favouriteIcon.setImageResource(
                if (item.subscribed) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty
            )
            EventBus.instance.post(ToolbarButton(ToolbarButton.ToolbarItem.Favorites))
        }
    }
}
