/*
 * Pairs a collections JSON element with the id of the profile it belongs to, which is the shape
 * CollectionsMapper reads.
 */
package app.api

import com.google.gson.JsonElement
import social.profile.UserProfile

class ProfileCollectionsPairer(val profile : UserProfile) : Function1<JsonElement, Pair<String, JsonElement>> {
    override fun invoke(collections : JsonElement) : Pair<String, JsonElement> {
        return Pair(profile.profileId, collections)
    }
}
