/*
 * Reads and writes a featured item as an object with "type", "id" and "data". Writing stores the
 * payload in "data" as a JSON string and writes an empty item as "". Reading accepts "data" either
 * as such a string or as a nested object, and picks the payload class from "type". Anything else
 * becomes an empty item.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object FeaturedContentTypeAdapter : JsonSerializer<FeaturedContent?>, JsonDeserializer<FeaturedContent> {

    /**
     * A plain Gson without this adapter registered, used for the payloads and the type field.
     */
    private val gson = GsonBuilder().create()

    override fun serialize(src: FeaturedContent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return when(src) {
            null -> JsonNull.INSTANCE
            is FeaturedContent.FeaturedContentDocument -> JsonObject().apply {
                addProperty("type", "Document")
                // A null id is written as JSON null.
                addProperty("id", src.id)
                // The payload becomes a string holding its JSON, not a nested object; deserialize
                // parses it back.
                addProperty("data", gson.toJson(src.data))
            }
            is FeaturedContent.FeaturedContentPublication -> JsonObject().apply {
                addProperty("type", "Publication")
                addProperty("id", src.id)
                addProperty("data", gson.toJson(src.data))
            }
            is FeaturedContent.FeaturedContentEmpty -> JsonPrimitive("")
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContent {
        // A null or non-object element (an empty item is written as "") becomes an empty item instead of null.
        val obj = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return FeaturedContent.FeaturedContentEmpty()
        // Decoded through the enum's own adapter; a missing "type" key yields null.
        val type = gson.fromJson(obj["type"], FeaturedContent.FeaturedContentHotSpotType::class.java)
        val id = obj["id"]?.takeUnless { it.isJsonNull }?.asString
        val data = obj["data"].let {
            // A string such as "{\"a\":1}" is parsed into the object {"a":1}, while an object is
            // passed on as it is.
            if (it != null && it.isJsonPrimitive) gson.fromJson(it.asString, JsonElement::class.java) else it
        }
        return when(type) {
            FeaturedContent.FeaturedContentHotSpotType.PUBLICATION -> {
                FeaturedContent.FeaturedContentPublication(
                    id, gson.fromJson(data, FeaturedPublication::class.java)
                )
            }
            FeaturedContent.FeaturedContentHotSpotType.DOCUMENT -> {
                FeaturedContent.FeaturedContentDocument(
                    id, gson.fromJson(data, Document::class.java)
                )
            }
            FeaturedContent.FeaturedContentHotSpotType.EMPTY -> FeaturedContent.FeaturedContentEmpty()
            // Reached when "type" is absent.
            null -> FeaturedContent.FeaturedContentEmpty()
        }
    }
}
