/*
 * Runs a background job chosen by kind. Kind 0 loads article statistics for the viewed issue. Any
 * other value reads all cached articles of a provider's collection from the local database and
 * returns them as a Gson JsonArray.
 */
package app.newspaper.actions

import android.database.DatabaseUtils
import app.db.BaseDbAdapter
import app.feed.CachingProvider
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.NewspaperView
import java.util.concurrent.Callable

class ArticleLoader(
    private val target: Any,
    private val kind: Int,
) : Callable<Any?> {

    override fun call(): Any? = when (kind) {
        0 -> (target as NewspaperView).issue!!.loadArticleStats()
        else -> {
            val provider = target as CachingProvider<*>
            val db = provider.store.database
            val collectionId = provider.collectionId
            val result = JsonArray()
            // sqlEscapeString escapes and quotes collectionId before it goes into the selection. A
            // null cursor skips the loop and yields an empty array.
            BaseDbAdapter.query(
                    db.readableDatabase, "articles", null,
                    "collection_id=" + DatabaseUtils.sqlEscapeString(collectionId), null, null
                )?.use { cursor ->
                val articleJsonColumnIndex = cursor.getColumnIndex("article_json")
                while (cursor.moveToNext())
                    // Each row's article_json must parse to a JSON object, otherwise asJsonObject
                    // throws.
                    result.add(
                        JsonParser.parseString(
                            cursor.getString(
                                articleJsonColumnIndex
                            )
                        ).asJsonObject
                    )
            }
            result
        }
    }
}
