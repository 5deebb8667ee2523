/*
 * Stores the token and its expiry, in seconds, from a token response into LogUploader's shared
 * fields; a missing key throws.
 */
package app.api

import com.google.gson.JsonElement

internal object TokenResponseParser : (JsonElement) -> Unit {
  override fun invoke(result: JsonElement) {
    val json = result.asJsonObject
    LogUploader.accessToken = json["access_token"].asString
    LogUploader.tokenExpiresOn = json["expires_on"].asLong
  }
}
