package app.translation

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import java.net.URLEncoder

/**
 * The comments of articles on the service: loading a thread and posting a comment (as the
 * signed-in reader of the active service unless another service is given).
 */
class CommentsService(private val serviceManager: ServiceManager) {

    fun loadThread(articleId: String, service: Service = serviceManager.getCurrentService()): Single<JsonElement> =
        RestRequest(service, "articlecomments/" + URLEncoder.encode(articleId, "UTF-8")).get()

    /** Posts a comment on the article, answering [parentId] when given, with the uploaded pictures at [images]. */
    fun postComment(articleId: String, text: String, parentId: String?, images: List<String> = emptyList(),
                    service: Service = serviceManager.getCurrentService()): Single<JsonElement> {
        val request = RestRequest(service, "articlecomments/AddComment")
        val body = com.google.gson.JsonObject()
        body.addProperty("articleId", articleId)
        body.addProperty("text", text)
        if (parentId != null) body.addProperty("parentId", parentId)
        if (images.isNotEmpty()) body.add("images", com.google.gson.JsonArray().also { array -> images.forEach { array.add(it) } })
        request.setBody(body)
        return request.post()
    }
}
