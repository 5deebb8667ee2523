package model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import comments.Comment

/**
 * The comments of one article as the service answers articlecomments/{articleId}: the posts in the
 * order given, by id, and how many there are in all (more than the posts when the thread is cut
 * short).
 */
class ResponseHolder(comments: List<Comment>, @JvmField var totalCount: Int) {

    @JvmField
    val comments: MutableList<Comment> = ArrayList(comments)

    @JvmField
    val commentsById: MutableMap<String?, Comment> = LinkedHashMap<String?, Comment>().also { map ->
        comments.forEach { map[it.id] = it }
    }

    val isEmpty: Boolean
        get() = comments.isEmpty()

    companion object {
        private val LIST_KEYS = arrayOf("comments", "Comments", "items", "Items", "posts", "Posts")
        private val COUNT_KEYS = arrayOf("totalCount", "TotalCount", "count", "Count")

        /**
         * Reads the answer: either an array of posts or an object holding the posts under one of
         * LIST_KEYS and the total under one of COUNT_KEYS. Elements that are not objects are
         * skipped.
         */
        @JvmStatic
        fun parse(answer: JsonElement?): ResponseHolder {
            val array = when {
                answer == null || answer.isJsonNull -> null
                answer.isJsonArray -> answer.asJsonArray
                answer.isJsonObject -> LIST_KEYS.firstNotNullOfOrNull { key ->
                    answer.asJsonObject.get(key)?.takeIf { it.isJsonArray }?.asJsonArray
                }
                else -> null
            }
            val comments = array?.filter { it.isJsonObject }?.map { Comment(it.asJsonObject) } ?: emptyList()
            val total = (answer as? JsonObject)?.let { obj ->
                COUNT_KEYS.firstNotNullOfOrNull { key ->
                    obj.get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
                }
            } ?: comments.size
            return ResponseHolder(comments, total)
        }
    }
}
