package comments

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import model.CommentImage
import social.profile.UserProfile

/**
 * One post of an article's comment thread (an element of the articlecomments answer): its id,
 * author, text, the post it answers, its pictures, and its votes (up, down, and the reader's own:
 * 1, -1 or 0) and reports.
 */
class Comment() {
    @JvmField var id: String? = null
    @JvmField var parentId: String? = null
    @JvmField var author: UserProfile? = null
    @JvmField var text: String? = null
    @JvmField var date: String? = null
    @JvmField var likeCount: Int = 0
    @JvmField var dislikeCount: Int = 0
    @JvmField var reportCount: Int = 0
    @JvmField var userVote: Int = 0
    @JvmField val images = ArrayList<CommentImage>()

    constructor(json: JsonObject) : this() {
        id = json.string("id") ?: json.string("postId")
        parentId = json.string("parentId")
        text = json.string("text") ?: json.string("body")
        date = json.string("date") ?: json.string("created")
        author = json.get("author")?.takeIf { it.isJsonObject }?.let { UserProfile(it) }
        likeCount = json.int("upVotes")
        dislikeCount = json.int("downVotes")
        reportCount = json.int("reports")
        userVote = json.int("userVote")
        json.get("images")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.filter { it.isJsonObject }?.forEach { images.add(CommentImage(it.asJsonObject)) }
    }

    /** The post's id, as the votes name it. */
    var postId: String?
        get() = id
        set(value) {
            id = value
        }

    var upVotes: Int
        get() = likeCount
        set(value) {
            likeCount = value
        }

    var downVotes: Int
        get() = dislikeCount
        set(value) {
            dislikeCount = value
        }

    /** Written by the reader (the author is the current user): the reader may delete it. */
    val isOwn: Boolean
        get() = author?.isCurrentUser == true

    /** The author's name as shown, or null. */
    val authorName: String?
        get() = author?.nickname

    private companion object {
        fun JsonObject.string(name: String): String? {
            val element: JsonElement = get(name) ?: return null
            return if (element.isJsonPrimitive) element.asString else null
        }

        fun JsonObject.int(name: String): Int {
            val element: JsonElement = get(name) ?: return 0
            return if (element.isJsonPrimitive && element.asJsonPrimitive.isNumber) element.asInt else 0
        }
    }
}
