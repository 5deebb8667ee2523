/*
 * An RxJava mapper from JSON with two modes: SUBSCRIPTION parses an article object with
 * ArticleParser, and OWNED_PUBLICATIONS builds a ProfileList of the owned publication strings.
 */
package app.api

import app.article.parser.ArticleParser
import app.json.JsonResponse
import com.google.gson.JsonElement
import io.reactivex.functions.Function
import social.profile.ProfileList

internal class ResponseMapper(private val type: Int) : Function<Any, Any> {

    override fun apply(`object`: Any): Any {
        when(type) {
            0 -> {
                val jo = `object` as JsonElement
                ArticleRequests.pendingArticles
                // asJsonObject throws if the response is not a JSON object.
                return ArticleParser.parse(jo.asJsonObject)
            }

            else -> {
                val json = `object` as JsonElement
                val profiles = ProfileList();

                val pubArray = JsonResponse.getArray(json, "ownedPublications")
                // A null or empty ownedPublications array gives an empty list; otherwise each
                // element's string is copied in order, so "a","b" gives items a, b.
                val items = if (pubArray.isJsonNull || pubArray.size() == 0)
                    arrayListOf<String>()
                else
                    arrayListOf<String>().apply{for (i in 0 until pubArray.size()) add(pubArray.get(i).asString)}
                profiles.items =  items
                return profiles
            }
        }
    }

    companion object {
        @JvmField
        val SUBSCRIPTION = ResponseMapper(0)

        @JvmField
        val OWNED_PUBLICATIONS = ResponseMapper(1)
    }
}
