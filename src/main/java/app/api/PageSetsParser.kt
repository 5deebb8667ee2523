package app.api

import com.google.gson.JsonElement
import comments.CommentContext
import io.reactivex.functions.Function

/**
 * The page sets of an issue (v1/issues/{key}/pagesets): one CommentContext per object of the
 * answer's array (or of its "items" member); anything else gives an empty list.
 */
object PageSetsParser : Function<JsonElement, List<CommentContext>> {
    override fun apply(json: JsonElement): List<CommentContext> {
        val array = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject && json.asJsonObject.get("items")?.isJsonArray == true -> json.asJsonObject.getAsJsonArray("items")
            else -> return emptyList()
        }
        return array.filter { it.isJsonObject }.map { CommentContext(it.asJsonObject) }
    }
}
