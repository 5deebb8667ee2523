package com.evsanor.pressreader.android.publications.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * Which titles a hub section covers. In the configuration it is a string: "all" for every title
 * of the service, a comma-separated cid list for those titles only, and empty or absent for the
 * section's own default.
 */
@JsonAdapter(CidFilter.Adapter::class)
sealed class CidFilter {

    object All : CidFilter()

    object None : CidFilter()

    data class Cid(val cid: String) : CidFilter()

    class Adapter : JsonDeserializer<CidFilter> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CidFilter {
            val value = if (json == null || json.isJsonNull) null else json.asString.trim()
            return when {
                value.isNullOrEmpty() -> None
                value.equals("all", ignoreCase = true) -> All
                else -> Cid(value)
            }
        }
    }
}
