package covers

import app.ui.ImageUrlBuilder
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * Request for the cover of a publication's latest issue at a given width in pixels.
 */
class CoverRequest(@JvmField val item: CatalogItem) {

    @JvmField
    var width: Int = 0

    /**
     * The cover's address on the service's image server [baseUrl]; empty without a base.
     */
    fun buildUrl(baseUrl: String?): String = ImageUrlBuilder().buildUrlWithParameters(
        baseUrl,
        ImageUrlBuilder.Parameters(
            cid = item.cid,
            date = item.issueDate,
            version = item.issueVersion.takeIf { it > 0 },
            expungeVersion = item.expungeVersion,
            width = width.takeIf { it > 0 }
        )
    )
}
