/*
 * Catalog thumbnail adapter fixed to the Featured filter option, built on LicenseUrlListener with
 * its third argument set to true. It overrides two steps of the parent's thumbnail flow. Views get
 * their control panel turned on or off by a boolean resource, and items are built as
 * ThumbnailCellImpl cells.
 */
package app.localstore.ui

import android.graphics.Point
import android.view.ViewGroup
import app.rx.disposables.CompositeDisposable
import app.thumbnails.BaseThumbnailItem
import app.thumbnails.ThumbnailCellImpl
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

class FeaturedCatalogAdapter(
    baseUrl: String,
    pageSize: Point,
    subscription: CompositeDisposable
) : LicenseUrlListener(
    baseUrl,
    pageSize,
    true,
    subscription,
    NewspaperFilter.NewspaperFilterOption.Featured
) {

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return super.createThumbnailView(parent).apply {
            setShowControlPanel(
                resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
            )
        }
    }

    override fun createThumbnailItem(newspaper: CatalogItem): BaseThumbnailItem {
        // Cells share the parent's subscription, baseUrl and itemListener, take pageSize.x then
        // pageSize.y, and pass false as the last argument.
        return ThumbnailCellImpl(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, itemListener, false)
    }
}
