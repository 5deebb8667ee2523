/*
 * Thumbnail row for a newspaper search result. Opening it runs the base open behaviour first, then
 * marks search inactive on the shared searchViewModel.
 */
package app.localstore.ui

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.di2.AppComponent2
import thumbnails.BaseThumbnailItem

class NewspaperListItem(
    newspaper: CatalogItem,
    subscription: wp.a_2,
    query: String,
    size: Int,
    thumbnailIsPlaceholder: Int
) : BaseThumbnailItem(newspaper, subscription, query, size, thumbnailIsPlaceholder, false, false, false) {
    override fun openItem(context: Context, view: View, openFullPaper: Boolean) {
        super.openItem(context, view, openFullPaper)
        AppComponent2.instance().searchViewModel.setSearchActive(false)
    }
}
