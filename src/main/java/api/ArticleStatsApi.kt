package api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * Comment and vote counts of an issue's articles. The answer is an array with one entry per page,
 * each holding an "Articles" list of {RegionId, ArticleId, Comments, LikeIt, HateIt}.
 */
object ArticleStatsApi {

    /** regions restricts the answer to those article regions; none means the whole issue. */
    @JvmStatic
    fun getStats(service: Service, issueKey: String?, vararg regions: Int): Single<JsonElement> {
        var path = "v1/articles/stats?issue=$issueKey"
        if (regions.isNotEmpty()) {
            path += "&regions=" + regions.joinToString(",")
        }
        return RestRequest(service, path).get()
    }
}
