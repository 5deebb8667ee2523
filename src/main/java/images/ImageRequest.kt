package images

import android.graphics.Bitmap
import android.view.View
import app.ui.ImageUrlBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import session.UserSession

/**
 * The cover (page 1) of the issue [info] names, from the image server of the current session.
 * [size] is the width asked for (0 = the server's default); with [keepRatio] false the bitmap is
 * handed over as loaded instead of being fitted into the view.
 */
class ImageRequest(private val info: NewspaperInfo) {

    var size: Int = 0
    var keepRatio: Boolean = true

    fun url(): String = ImageUrlBuilder().buildUrlWithParameters(
        UserSession.getSubject().value?.baseUrl,
        ImageUrlBuilder.Parameters(cid = info.cid, date = info.issueDate, width = size.takeIf { it > 0 })
    )

    /** The load of the cover as a bitmap, tied to [view]'s lifetime; the caller picks the target. */
    fun into(view: View): RequestBuilder<Bitmap> {
        val request = Glide.with(view).asBitmap().load(url())
        return if (keepRatio) request.fitCenter() else request.dontTransform()
    }
}
