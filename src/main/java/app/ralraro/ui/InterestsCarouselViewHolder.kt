/*
 * Hosts a list of interests inside a feed cell. bind pushes the model's interests to the
 * carousel's ListAdapter, which compares them with the previous list using interestDiffCallback.
 * The article listener is held only from bind until recycle.
 */
package app.ralraro.ui

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import app.feed.items.ArticleItem
import app.feed.items.InterestsModel
import listeners.ArticleListener
import catalog2.Interest
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector

class InterestsCarouselViewHolder(view: View) :
    ParallaxViewHolder<ArticleItem>(view) {

    val carousel: RecyclerView = view.findViewById(R.id.interests_carousel)

    var listener: ArticleListener? = null

    /**
     * Drops the listener so a recycled holder keeps no reference to the last bound listener.
     */
    override fun recycle() {
        this.listener = null
    }

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws unless the model is an InterestsModel; the carousel adapter must be a
        // ListAdapter, and it gets the model's interests on every bind.
        model as InterestsModel
        this.listener = listener

        (carousel.adapter as ListAdapter<Interest, RecyclerView.ViewHolder>).submitList(model.interests)
    }

    companion object {

        @JvmField
        val interestDiffCallback = object : DiffUtil.ItemCallback<Interest>() {

            // Interests with the same id count as the same row, so a renamed interest is updated
            // in place rather than removed and re-added.
            override fun areItemsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.id == newItem.id
            }

            // Only the name is compared, since that is all an interest cell shows. For example, id
            // 7 going from Sport to Sports is reported as changed and rebound, while a change to
            // any other field is not.
            override fun areContentsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.name == newItem.name
            }
        }
    }
}
