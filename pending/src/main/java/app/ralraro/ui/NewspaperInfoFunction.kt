/*
 * Binds a page-set holder from a newspaper JSON response. It reads the newspaper's name, reading
 * direction and masthead image ids, and builds a masthead URL sized to the feed masthead
 * dimension. It then hands all of these to bindPageSet on the owner. Which masthead variant is
 * used depends on whether the device is a tablet.
 */
package app.ralraro.ui

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.globe2go.android.R
import content.PageSet
import content.UserSession
import device.DeviceInfo
import app.json.JsonResponse
import listeners.ArticleListener
import app.seltanix.render.PageSelector

class NewspaperInfoFunction(
    private val owner: PageSetViewHolder,
    private val pageSet: PageSet?,
    private val listener: ArticleListener,
    private val layoutManager: PageSelector
) : (JsonElement) -> Unit {

    override fun invoke(o: JsonElement) {
        // Throws if "Newspaper", "IsRightToLeft" or "Name" is missing. The pageSet!! below also
        // throws when no page set was given, so nothing is bound in any of these cases.
        val newspaperJson = o.asJsonObject["Newspaper"].asJsonObject
        val isRtl = newspaperJson["IsRightToLeft"].asBoolean
        val name = newspaperJson["Name"].asString
        val mastheadHeight = owner.statusView.context.resources
            .getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
        val mastheadUrl = getMasthead(
            mastheadHeight,
            newspaperJson,
            DeviceInfo.isTablet(owner.statusView.context)
        )
        owner.bindPageSet(pageSet!!, name, mastheadUrl, isRtl, listener, layoutManager)
    }

    // With isTablet the white masthead is tried first, otherwise the color one
    private fun getMasthead(imageSize: Int, newspaperJson: JsonObject, isTablet: Boolean): String? {
        // Each lookup accepts either the capitalised or the camel-case key. A missing masthead
        // object, or no image id of either kind, gives a null URL rather than an error.
        val mastheads = JsonResponse.getObject(newspaperJson, "Mastheads", "mastheads") ?: return null
        val colorImageId = JsonResponse.firstString(mastheads, null, "ColorImageId", "colorImageId")
        val whiteImageId = JsonResponse.firstString(mastheads, null, "WhiteImageId", "whiteImageId")
        // For example, a tablet with only colorImageId set still uses the color image, and a phone
        // with both ids set uses colorImageId.
        val imageId = (if (isTablet) whiteImageId ?: colorImageId else colorImageId ?: whiteImageId)
            ?: return null
        // Requires UserSession's subject value to be non-null. With imageSize 96, the result is
        // the base URL, then the image id, then ?encoding=png&height=96.
        return UserSession.getSubject().value!!.baseUrl + imageId +
                "?encoding=png" + String.format("&height=%s", imageSize)
    }
}
