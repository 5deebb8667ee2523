package app.api

import app.api.CommentsListener.Companion.text
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * The user of an anonymous service, from the current social profile (social/profiles/current):
 * {"id", "name", "photoUrl"}; an empty answer gives a user known by the service's user name only.
 */
class UserInfoMapper(private val service: Service, private val kind: Int) : Function<JsonElement, UserInfo> {
    override fun apply(social: JsonElement): UserInfo {
        val profile = if (social.isJsonObject) social.asJsonObject else null
        return UserInfo(
            userId = profile?.text("id"),
            username = service.userName,
            displayName = profile?.text("name") ?: service.fullName,
            photoUrl = profile?.text("photoUrl") ?: service.photoUrl,
        )
    }
}
