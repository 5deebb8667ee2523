package wo

import app.ralraro.ui.ParallaxViewHolder
import app.view.RecyclableAdapter

/**
 * Base of the feed list adapters: rows are ParallaxViewHolders, which are recycled through
 * RecyclableAdapter, and [loading] is true while a page request is running.
 */
abstract class BaseFeedAdapter : RecyclableAdapter<ParallaxViewHolder<*>>() {

    @Volatile
    var loading = false

    /** Empties the list at once (the rows go from the screen too), before a reload. */
    open fun clear() {
        (this as? app.homefeed.HomeFeedAdapter)?.clearItems()
        notifyDataSetChanged()
    }
}
