/*
 * Unwraps the licences list from a BooksLicenses reply; the result is null when the reply or its
 * list is null, so callers must allow for that.
 */
package app.async

import app.storage.JsonParser2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.BooksLicenses

class ParseLicensesFunction(val config: BookUrlProvider) : (JsonElement) -> List<License>? {
    override fun invoke(result: JsonElement): List<License>? {
        return JsonParser2.gson.fromJson(result, BooksLicenses::class.java)?.licenses
    }
}
