/*
 * Pages through the "latest-news" collection feed, sending the token from the previous response so
 * each call continues where the last one stopped. A null or empty item list marks the feed
 * exhausted and yields a single placeholder item. resetState clears both the token and that flag,
 * so paging starts over.
 */
package app.feed

import app.api.NoOpProgressListener
import app.feed.items.ArticleItem
import app.flow.PlaceholderItem
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import java.io.IOException

class LatestNewsProvider : BaseSource {
    private var _lastToken: String = ""
    private val _queryService = NoOpProgressListener()
    private var _exhausted = false

    constructor(service: Service?) : super(service)

    override fun loadItems(): up.o_2<List<ArticleItem>> {
        val request = _queryService.getCollectionFeed(mService, "latest-news", _lastToken)
        return fq.b_2(request.x().t(qq.a_2.b)) { response: JsonElement ->
            var obj = response.asJsonObject
            // Only a response with "items" is handled, and it must then also carry a "meta"
            // object; anything else becomes an IOException error.
            if (obj.has("items")) {
                val meta = obj.get("meta").asJsonObject
                // A missing or JSON-null token keeps the previous one.
                if (meta.has("lastToken") && !meta.get("lastToken").isJsonNull) {
                    _lastToken = meta.get("lastToken").asString
                }
                val items = obj.get("items")
                if (items.isJsonNull) {
                    return@b_2 endOfFeed()
                }
                if (items.isJsonArray) {
                    val array = items.asJsonArray
                    return@b_2 if (array.size() == 0) endOfFeed()
                    else parseArticles(array).E()
                }
            }
            return@b_2 up.o_2.h(IOException("Something went wrong"))
        }
    }

    override fun resetState() {
        this._exhausted = false
        this._lastToken = ""
    }

    private fun endOfFeed(): up.o_2<List<ArticleItem>> {
        _exhausted = true;
        var list = ArrayList<ArticleItem>();
        list.add(PlaceholderItem())
        return up.o_2.l(list);
    }

    override fun getViewType(): String {
        return "bookmarks"
    }

    override fun hasMoreItems(): Boolean {
        return _exhausted;
    }
}
