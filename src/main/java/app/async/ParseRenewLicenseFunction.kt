/*
 * Reads the renewal reply into a BookRenewLicense with the shared JsonParser2 Gson and no
 * fallback.
 */
package app.async

import app.storage.JsonParser2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense

class ParseRenewLicenseFunction(val config: BookUrlProvider) : (JsonElement) -> BookRenewLicense {
    override fun invoke(result: JsonElement): BookRenewLicense {
        return JsonParser2.gson.fromJson(result, BookRenewLicense::class.java)
    }
}
