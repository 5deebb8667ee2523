/*
 * Converts the hot-spot type to and from its JSON string. Reading maps "Publication" and
 * "Document" to their constants and any other string to EMPTY. Writing maps them back, with EMPTY
 * as "" and null as JSON null, so EMPTY survives a round trip.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentHotSpotType
import java.lang.reflect.Type

object FeaturedContentHotSpotTypeAdapter : JsonSerializer<FeaturedContentHotSpotType?>, JsonDeserializer<FeaturedContentHotSpotType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContentHotSpotType {
        // A missing element becomes EMPTY.
        val type = json?.asString ?: return FeaturedContentHotSpotType.EMPTY

        // Matching is case-sensitive, so "publication" becomes EMPTY.
        return when(type) {
            "Publication" -> FeaturedContentHotSpotType.PUBLICATION
            "Document" -> FeaturedContentHotSpotType.DOCUMENT
            else -> FeaturedContentHotSpotType.EMPTY
        }
    }

    override fun serialize(
        src: FeaturedContentHotSpotType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return when(src) {
            null -> JsonNull.INSTANCE
            FeaturedContentHotSpotType.PUBLICATION -> JsonPrimitive("Publication")
            FeaturedContentHotSpotType.DOCUMENT -> JsonPrimitive("Document")
            // When read back, "" falls to the else branch and returns EMPTY.
            FeaturedContentHotSpotType.EMPTY -> JsonPrimitive("")
        }
    }
}
