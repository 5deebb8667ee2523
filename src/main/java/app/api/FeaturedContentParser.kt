/*
 * Maps a JSON object response to FeaturedContentRecommendedResponse with the wrapped Gson; arrays,
 * primitives and JSON null are rejected with IOException.
 */
package app.api

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse
import java.io.IOException

internal class FeaturedContentParser(private val gsonWrapper: GsonWrapper) : (JsonElement) ->FeaturedContentRecommendedResponse {
    @Throws(IOException::class)
    override fun invoke(result: JsonElement): FeaturedContentRecommendedResponse {
        if (result.isJsonObject) {
            // The element is turned back into text and then parsed again by Gson.
            return gsonWrapper.gson.fromJson(result.toString(), FeaturedContentRecommendedResponse::class.java)
        }
        throw IOException("Invalid non-JSON response")
    }
}
