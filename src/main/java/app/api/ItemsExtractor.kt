package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/** The "items" array of an answer (the answer itself when it is an array); else an empty array. */
object ItemsExtractor : Function<JsonElement, JsonElement> {
    override fun apply(json: JsonElement): JsonElement = when {
        json.isJsonArray -> json
        json.isJsonObject && json.asJsonObject.get("items")?.isJsonArray == true -> json.asJsonObject.get("items")
        else -> JsonArray()
    }
}
