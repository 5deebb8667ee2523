package app.homefeed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a list whose rows are plain [ItemHolder]s; the comments thread also builds its rows
 * with these holders and adds their views itself.
 */
abstract class FeedAdapter : RecyclerView.Adapter<FeedAdapter.ItemHolder>() {

    /**
     * Holder of one row; subclasses find their views in [itemView].
     */
    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
