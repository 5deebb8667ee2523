/*
 * Fills one section node of the provider's browse tree with the articles of an IssueLayout, then
 * calls updateChildCount on that node with 2. The section id given at construction serves both as
 * the map key and as the prefix of every child media id.
 */
package app.automedia

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import layout.IssueLayout

class SectionItemsLoader(private val provider: MediaCatalog, private val sectionId: String) : Lambda<Unit>(1), Function1<IssueLayout, Unit> {
    override fun invoke(issue: IssueLayout) {
        provider.run {
            // Articles from all sections are joined into one list, in section order.
            val articles = issue.mSections.map { section -> section.articles }.flatten()
            itemsByParent.put(sectionId, articles.map {
                MediaMetadataCompat.Builder().apply {
                    // For example, section id s1 and article uid 42 give media id s1|42.
                    putString(METADATA_KEY_MEDIA_ID, "$sectionId|${it.uid}")
                    putString(METADATA_KEY_TITLE, it.title)
                    // Each child reuses its parent node's subtitle, or an empty string when
                    // findItemById finds no such node.
                    putString(METADATA_KEY_DISPLAY_SUBTITLE, findItemById(sectionId)?.getString(METADATA_KEY_DISPLAY_SUBTITLE) ?: "")
                    putString(METADATA_KEY_DISPLAY_TITLE, it.title)
                    putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2)
                }.build()
            })

            updateChildCount(sectionId, 2)
        }
    }
}
