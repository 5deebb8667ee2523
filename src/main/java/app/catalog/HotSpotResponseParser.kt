/*
 * Turns a JSON string into a hot-spot response with the owner's Gson instance, which throws on
 * malformed JSON instead of returning a value.
 */
package app.catalog

import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse

internal class HotSpotResponseParser(
    private val owner: FeaturedViewModel,
) : (String) -> FeaturedContentHotSpotResponse {

    override fun invoke(json: String): FeaturedContentHotSpotResponse {
        return owner.gson.fromJson(json, FeaturedContentHotSpotResponse::class.java)
    }
}
