/*
 * Builds a UserProfile from a JSON element; fetchOwnerProfile maps the owner response with it.
 */
package app.api

import com.google.gson.JsonElement
import social.profile.UserProfile

object ProfileMapper : Function1<JsonElement, UserProfile> {
    override fun invoke(json: JsonElement): UserProfile = UserProfile(json)
}
