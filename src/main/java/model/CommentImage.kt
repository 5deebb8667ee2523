package model

import com.google.gson.JsonObject
import app.json.JsonResponse

/**
 * A picture attached to a comment, as the service describes it after the upload
 * (Social/UploadCommentImage) or in a comment of a thread: its id and its address.
 */
class CommentImage(json: JsonObject) {
    @JvmField
    val id: String? = JsonResponse.getString(json, "id")

    @JvmField
    val url: String? = JsonResponse.getString(json, "url")
}
