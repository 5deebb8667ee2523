package binders

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/** Ties a thumbnail cell to the publication it shows. */
object ThumbnailBinder {
    fun bind(view: ThumbnailView, item: HubItem.Newspaper) {
        view.tag = item.newspaper
        view.contentDescription = item.newspaper.title
    }
}
