/*
 * Accepts a value from a reactive stream and, depending on kind, either passes it to a stored
 * function or posts a video comment. For posting, target must be an AddCommentView and value a
 * String or null. The view is sent a message and the URL is resolved through MediaServices. A form
 * body then goes to the social/addcommentvideo endpoint. The resulting single is subscribed with a
 * g_2 observer that joins a VideoCommentConsumer and an ErrorConsumer, and that observer is added
 * to the view's disposables.
 */
package subscription

import app.comments.VideoCommentConsumer
import app.consumers.ErrorConsumer
import media.MediaServices
import bq.g_2
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import java.net.URLEncoder
import java.util.Locale
import vp.a_2
import xp.e_2

class AddCommentVideoConsumer(val target: Any, val kind: Int) :
    e_2<Any?> {

    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> (target as (Any?) -> Unit)(value)
            1 -> (target as (Any?) -> Unit)(value)
            2 -> (target as (Any?) -> Unit)(value)
            3 -> (target as (Any?) -> Unit)(value)
            4 -> (target as (Any?) -> Unit)(value)
            5 -> (target as (Any?) -> Unit)(value)
            6 -> (target as (Any?) -> Unit)(value)
            else -> {
                val view = target as AddCommentView
                val videoUrl = value as String?
                view.messageHandler.sendEmptyMessage(200004)
                val disposables = view.disposables
                val service = view.item.service
                val media = MediaServices.resolve(videoUrl)
                // The video URL is user input, so it is percent-encoded to stay a single form value.
                val body = String.format(Locale.US, "videoUrl=%s&videoId=%s&videoMetaType=%s&previewUrl=%s",
                    videoUrl?.let { URLEncoder.encode(it, "UTF-8") }, media.videoId, media.metaType, media.previewUrl)
                val request = RestRequest(service, "social/addcommentvideo")
                request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                request.body = body
                val single = request.send().t(a_2.a())
                val observer = g_2(VideoCommentConsumer(view, videoUrl), ErrorConsumer(view, 11))
                single.c(observer)
                disposables.b(observer)
            }
        }
    }
}
