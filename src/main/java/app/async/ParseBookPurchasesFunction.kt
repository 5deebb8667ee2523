/*
 * Reads the reply as a list of BookPurchaseProduct; the anonymous TypeToken keeps the element
 * type, which a plain List class would lose to erasure.
 */
package app.async

import app.storage.JsonParser2
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct

class ParseBookPurchasesFunction(val config: BookUrlProvider) : (JsonElement) -> List<BookPurchaseProduct> {
    override fun invoke(result: JsonElement): List<BookPurchaseProduct> {
        return JsonParser2.gson.fromJson(result, object : TypeToken<List<BookPurchaseProduct>>() {}.type)
    }
}
