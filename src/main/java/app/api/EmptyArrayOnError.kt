package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/** A failed list request reads as an empty list. */
object EmptyArrayOnError : Function<Throwable, JsonElement> {
    override fun apply(error: Throwable): JsonElement = JsonArray()
}
