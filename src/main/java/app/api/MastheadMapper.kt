/*
 * Deserializes masthead JSON into MastheadInfo with a new Gson instance per call.
 * fetchMastheadInfo applies it to the mastheads response.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.MastheadInfo

object MastheadMapper : Function1<JsonElement?, MastheadInfo> {
    override fun invoke(json: JsonElement?): MastheadInfo = Gson().fromJson(json, MastheadInfo::class.java)
}
