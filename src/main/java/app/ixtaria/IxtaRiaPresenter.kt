/*
 * Turns an issue's JSON into one thumbnail URL per page and shows them in the pages view.
 * createUrlsToIssue reads the page count, layout version and reading direction from the JSON. It
 * blocks for a base URL from the current service and builds each URL with pageLoader. It then
 * posts the list to the view's UI thread.
 */
package app.ixtaria

import android.text.TextUtils
import app.api.ImageUrls
import app.fallback.ErrorFallback
import app.ui.ImageUrlBuilder
import bitmaps.BitmapSizer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.PagesView
import display.DisplayUtils
import pages.IssuePagesView

class IxtaRiaPresenter(@JvmField val ixtaRiaView : IssuePagesView) : IxtaRiaController() {
    @JvmField
    val pageLoader = ImageUrlBuilder()

    init {
        // Context is null unless the view is an Android View.
        context = (ixtaRiaView as? android.view.View)?.context
    }

    override fun onIssueLoaded(issueCode: String, json: JsonElement) {
        createUrlsToIssue(issueCode, json)
    }

    internal fun createUrlsToIssue(issueCode : String, jsonElem : JsonElement) {
        val rootObject = jsonElem.asJsonObject
        val pagesCount = rootObject.get("Pages").asInt

        val thumbnailURLs = mutableListOf<String>()

        val service = ErrorFallback.service
        val baseWidth = service?.let {
            // blockingGet holds the calling thread until the value arrives.
            ImageUrls.loadThumbnailUrls(it).blockingGet()
        }

        // isEmpty also catches null, so a missing service ends here; the !! below relies on this.
        if (TextUtils.isEmpty(baseWidth)) {
            return
        }

        for (i in 1..pagesCount) {
            // The issue code needs at least 12 characters: characters 0–3 and 4–11 feed the URL
            // parameters, and a shorter code throws.
            val date = issueCode.substring(4, 12)

            val version = rootObject.get("Layout").asJsonObject.get("LayoutVersion").asInt
            // 140 scaled by display density; for example, density 2.0 gives 280.
            val width = DisplayUtils.density.let { density ->
                (density * 140).toInt()
            }
            val ticket = BitmapSizer.fitWidth(width)

            val urlParams = ImageUrlBuilder.Parameters(
                issueCode.substring(0, 4),
                i,
                null,
                date,
                version,
                null,
                ticket,
                null,
                null
            )

            val url = pageLoader.buildUrlWithParameters(baseWidth!!, urlParams)
            thumbnailURLs.add(url)
        }

        val rtl = jsonElem.asJsonObject.get("Newspaper").asJsonObject.get("IsRightToLeft").asBoolean

        // Throws ClassCastException if the view is not a PagesView.
        val pagesView = ixtaRiaView as PagesView
        val thumbnails = IssuePagesView.PageThumbnails(thumbnailURLs, rtl)
        // The thumbnails are shown on the UI thread, in the issue's reading direction.
        pagesView.post {
            pagesView.adapter = pagesView.ImageUrlPagesAdapter(thumbnails.urls)
            pagesView.setReversed(thumbnails.rightToLeft)
        }
    }
}
