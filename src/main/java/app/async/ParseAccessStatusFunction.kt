/*
 * Reads a BookAccessStatus from the reply and normalizes it; when Gson yields null, as for a JSON
 * null, the result is BookAccessStatus(false).
 */
package app.async

import app.storage.JsonParser2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.model.BookAccessStatus

class ParseAccessStatusFunction(val config: BookUrlProvider) : (JsonElement) -> BookAccessStatus {
    override fun invoke(result: JsonElement): BookAccessStatus {
        return JsonParser2.gson.fromJson(result, BookAccessStatus::class.java)?.also {
            it.normalize()
        } ?: BookAccessStatus(false)
    }
}
