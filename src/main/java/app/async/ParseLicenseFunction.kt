/*
 * Reads the licence reply straight into a License with the shared JsonParser2 Gson, with no check
 * or fallback.
 */
package app.async

import app.storage.JsonParser2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License

class ParseLicenseFunction(val config: BookServiceConfig) : (JsonElement) -> License {
    override fun invoke(result: JsonElement): License {
        return JsonParser2.gson.fromJson(result, License::class.java)
    }
}
