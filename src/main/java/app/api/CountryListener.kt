package app.api

import app.api.CommentsListener.Companion.text
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.google.gson.JsonElement
import io.reactivex.functions.Function3

/**
 * The user of a service from its account answers: the profile (v1/accounts/current/profile:
 * userId, userName, firstName, lastName, email, photoUrl), the notification settings
 * (isNewsDigestEnabled, isAccountAlertsEnabled) and the current social profile, whose picture
 * stands in when the profile has none.
 */
class CountryListener(private val service: Service) : Function3<JsonElement, JsonElement, JsonElement, UserInfo> {
    override fun apply(profile: JsonElement, notifications: JsonElement, social: JsonElement): UserInfo {
        val account = profile.asJsonObject
        val name = listOfNotNull(account.text("firstName"), account.text("lastName")).joinToString(" ")
        val settings = if (notifications.isJsonObject) notifications.asJsonObject else null
        val socialProfile = if (social.isJsonObject) social.asJsonObject else null
        return UserInfo(
            userId = account.text("userId"),
            username = account.text("userName") ?: service.userName,
            displayName = name.ifEmpty { service.fullName },
            email = account.text("email"),
            photoUrl = account.text("photoUrl") ?: socialProfile?.text("photoUrl"),
        ).apply {
            isNewsDigestEnabled = settings?.get("isNewsDigestEnabled")?.asBoolean
            isAccountAlertsEnabled = settings?.get("isAccountAlertsEnabled")?.asBoolean
        }
    }
}
