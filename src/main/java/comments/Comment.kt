package comments

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import social.profile.UserProfile

/**
 * One post of an article's comment thread (an element of the articlecomments answer): its id,
 * author, text, the post it answers, and its votes (up, down, and the reader's own: 1, -1 or 0).
 */
class Comment() {
    @JvmField var postId: String? = null
    @JvmField var parentId: String? = null
    @JvmField var author: UserProfile? = null
    @JvmField var text: String? = null
    @JvmField var date: String? = null
    @JvmField var upVotes: Int = 0
    @JvmField var downVotes: Int = 0
    @JvmField var userVote: Int = 0

    constructor(json: JsonObject) : this() {
        postId = json.string("id") ?: json.string("postId")
        parentId = json.string("parentId")
        text = json.string("text") ?: json.string("body")
        date = json.string("date") ?: json.string("created")
        author = json.get("author")?.takeIf { it.isJsonObject }?.let { UserProfile(it) }
        upVotes = json.int("upVotes")
        downVotes = json.int("downVotes")
        userVote = json.int("userVote")
    }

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
