/*
 * Binds a publications hub feed item to its home view, showing the item's newspapers or, when that
 * list is empty, its publications. The holder keeps the hash of the last bound state, so saved
 * view state is passed back only when an equal state is bound again.
 */
package app.hub3

import android.os.Parcelable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import dm.ArticleListener
import images.ArticleImageLoader
import app.ralraro.ui.ParallaxViewHolder
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import wl.HomeFeedItem
import wl.PublicationsHubItem

class PublicationsHubViewHolder(itemView: PublicationsHomeView) : ParallaxViewHolder(itemView) {

    private var boundHashCode = 0
    private var savedState: Parcelable? = null

    override fun bind(
        service: Service,
        model: HomeFeedItem,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        val item = model as PublicationsHubItem
        val view = itemView as PublicationsHomeView
        val state = item.state
        view.setSingleTitle(state.singleTitle)
        view.setIdObject(state.idObject)
        val newState = state.hashCode()
        // A changed hash clears savedState, so state saved for different content is never handed
        // to the view.
        val bundle = if (boundHashCode == newState) {
            savedState
        } else {
            savedState = null
            null
        }
        val data = state.newspapers.ifEmpty { state.publications }.toHubItemViewPublications()
        view.showPublications(data, state.buttonTitle.orEmpty(), bundle, NewspaperFilter.Mode.All)
        // Recorded after showing, so the next bind compares against this state.
        boundHashCode = newState
    }

    override fun unbind() {

    }
}
