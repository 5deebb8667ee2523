package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * The collections array of a collections/ answer: the "collections" (or "items") member of an
 * object, the answer itself when it is an array, else an empty array.
 */
object CollectionsParser : Function<JsonElement, JsonElement> {
    override fun apply(json: JsonElement): JsonElement = when {
        json.isJsonArray -> json
        json.isJsonObject && json.asJsonObject.get("collections")?.isJsonArray == true -> json.asJsonObject.get("collections")
        json.isJsonObject && json.asJsonObject.get("items")?.isJsonArray == true -> json.asJsonObject.get("items")
        else -> JsonArray()
    }
}
