package app.api

import app.social.SocialProfile
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.functions.Function

/** Reads a social profile answer: {"id", "name", "photoUrl"}. */
class CommentsListener private constructor() : Function<JsonElement, SocialProfile> {

    override fun apply(json: JsonElement): SocialProfile {
        val profile = json.asJsonObject
        return SocialProfile(profile.text("id"), profile.text("name"), profile.text("photoUrl"))
    }

    companion object {
        @JvmField
        val PARSER = CommentsListener()

        /** A member's text, null when it is missing or null. */
        fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    }
}
