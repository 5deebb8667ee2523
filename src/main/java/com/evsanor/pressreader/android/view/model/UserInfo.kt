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
    var email: String? = null,
    var photoUrl: String? = null,
) {
    fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
