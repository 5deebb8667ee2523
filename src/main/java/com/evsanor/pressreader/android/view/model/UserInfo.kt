package com.evsanor.pressreader.android.view.model

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The signed-in user of a service: ids and the names shown for them. Stored with the service
 * (as JSON in the services table).
 */
data class UserInfo(
    var userId: String? = null,
    var username: String? = null,
    var displayName: String? = null,
    @JvmField var email: String? = null,
    var photoUrl: String? = null,
) {
    /** The user gets the news digest e-mail; null while unknown. */
    var isNewsDigestEnabled: Boolean? = null

    /** The user gets e-mail alerts about the account; null while unknown. */
    var isAccountAlertsEnabled: Boolean? = null

    /** A user's notification settings (v1/accounts/current/notificationsettings). */
    constructor(userId: String?, username: String?, displayName: String?, email: String?,
                isNewsDigestEnabled: Boolean?, isAccountAlertsEnabled: Boolean?) : this(userId, username, displayName, email, null) {
        this.isNewsDigestEnabled = isNewsDigestEnabled
        this.isAccountAlertsEnabled = isAccountAlertsEnabled
    }

    fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
