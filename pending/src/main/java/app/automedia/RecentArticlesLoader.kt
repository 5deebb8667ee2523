/*
 * Turns a list of articles into the children of id_top_stories in the provider's itemsByParent
 * map, replacing any earlier list there, and then calls updateChildCount on that node with 2. Each
 * article becomes a node keyed by its article UId and titled by its caption line.
 */
package app.automedia

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import article.Article
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class RecentArticlesLoader(private val provider: MediaCatalog) : Lambda<Unit>(1), Function1<List<Article>, Unit> {
    override fun invoke(recentArticles: List<Article>) {
        provider.run {
            val subtitleDateFormat = SimpleDateFormat("MMM d", Locale.US)
            val updateIndex = recentArticles.map {
                MediaMetadataCompat.Builder().apply {
                    putString(METADATA_KEY_MEDIA_ID, it.mArticleUId)
                    putString(METADATA_KEY_TITLE, it.getCaptionLine(true).text)
                    // The subtitle rewrites the article's date as month and day, e.g. Mar 5, after
                    // parsing it with the provider's dateFormat; if parsing yields null, the raw
                    // date string is shown instead.
                    putString(METADATA_KEY_DISPLAY_SUBTITLE, dateFormat.parse(it.date)?.let { date -> subtitleDateFormat.format(date) } ?: it.date)
                    putString(METADATA_KEY_DISPLAY_TITLE, it.getCaptionLine(true).text)
                    putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2)
                }.build()
            }
            itemsByParent.put("id_top_stories", updateIndex)
            updateChildCount("id_top_stories", 2)
        }
    }
}
