package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single
import java.net.URLEncoder

/** Votes on articles: PUT v1/articles/{id}/vote with {"vote": n}; the answer has vote, upVotes and downVotes. */
object VoteApi {

    @JvmStatic
    fun vote(service: Service?, articleId: String, vote: Int): Single<JsonElement> {
        val request = RestRequest(service, "v1/articles/" + URLEncoder.encode(articleId, "UTF-8") + "/vote")
        request.setBody(JsonObject().apply { addProperty("vote", vote) })
        return request.put()
    }
}
