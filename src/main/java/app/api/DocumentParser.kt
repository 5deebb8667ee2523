/*
 * Turns a JSON object response into a Document through the wrapped Gson; any other JSON kind
 * throws IOException.
 */
package app.api

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.publications.model.Document
import java.io.IOException

internal class DocumentParser(private val gsonWrapper: GsonWrapper) : (JsonElement) ->Document {
    @Throws(IOException::class)
    override fun invoke(result: JsonElement): Document {
        if (result.isJsonObject) {
          // Serializes the tree back to text before Gson maps it.
          return gsonWrapper.gson.fromJson(result.toString(), Document::class.java)
        }
        throw IOException("Invalid non-JSON response")
    }
}
