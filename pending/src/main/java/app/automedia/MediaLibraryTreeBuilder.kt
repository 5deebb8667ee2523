/*
 * Builds a media catalog's browse tree from four lists: magazines, newspapers, downloaded library
 * items and favorites. Each level is put into the provider's itemsByParent map under its parent's
 * id, starting from "/" with three top entries. updateChildCount(id, 1) is called for
 * id_top_stories and for each favorite, downloaded, magazine and newspaper node that has a media
 * id. Catalog items become nodes through buildArticleItem with a thumbnail URL template, while
 * downloaded issues are built inline here, with cover art taken from their PDF when possible.
 */
package app.automedia

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import app.api.ImageUrls
import app.article.model.IssuePage
import app.article.model.PageSize
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import ep.odyssey.PdfDocument
import images.PdfImageModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import app.library3.LibraryItem
import pdf.ArticleImageLoader

class MediaLibraryTreeBuilder(private val provider: MediaCatalog) : Lambda<Unit>(4), Function4<List<CatalogItem>, List<CatalogItem>, List<LibraryItem>, List<CatalogItem>, Unit> {
    override fun invoke(magazines: List<CatalogItem>, newspapers: List<CatalogItem>, myLibraryItems: List<LibraryItem>, favorites: List<CatalogItem>) {
        // The template comes from the current service's thumbnail URLs and must be non-null
        // whenever favorites, magazines or newspapers is non-empty, because each of those mappings
        // applies !! to it.
        val latestImageUrlTemplate = ImageUrls.loadThumbnailUrls(provider.serviceManager.currentService()).e()
        // Every thumbnail and cover image gets corners rounded by 8 pixels.
        val imageOptions = RequestOptions().transform(RoundedCorners(8))

        // run makes the provider the receiver, so itemsByParent and updateChildCount below act on
        // the provider's own tree.
        provider.run {
            // Of the three root entries, only id_top_stories gets a count update here; its
            // children are put into the same map by RecentArticlesLoader.
            itemsByParent.put("/", listOf(
                    buildItem("id_my_library", R.drawable.ic_auto_my_library, R.string.android_auto_my_library),
                    buildItem("id_top_publications", R.drawable.ic_auto_top_publications, R.string.android_auto_top_publications),
                    buildItem("id_top_stories", R.drawable.ic_auto_top_stories, R.string.topnews_important)).also { updateChildCount("id_top_stories", 1) })

            // Both My Library entries are passed 0 as their icon, and their children are filled in
            // just below.
            itemsByParent.put("id_my_library", listOf(
                    buildItem("id_recent", 0, R.string.android_auto_recently_added),
                    buildItem("id_downloaded", 0, R.string.downloaded)))

            // Favorites become the recently added list; each node's count update is keyed by its
            // own media id, and a node without one is still listed but gets no update.
            itemsByParent.put("id_recent", favorites.map { buildArticleItem(context, latestImageUrlTemplate!!, it, imageOptions).also { item -> item.getString(METADATA_KEY_MEDIA_ID)?.let { id -> updateChildCount(id, 1) } } })

            // Downloaded issues are ordered by the RadioAction comparator before mapping, so the
            // tree shows them in that order.
            itemsByParent.put("id_downloaded", myLibraryItems
                    .sortedWith(RadioAction())
                    .map {
                        // An issue with no date gives an empty date part, e.g. cid abc becomes
                        // media id "abc|".
                        val dateString = it.issueDate?.let { date -> dateFormat.format(date) } ?: ""
                        val mediaId = "${it.cid}|$dateString"
                        MediaMetadataCompat.Builder().apply {
                            putString(METADATA_KEY_MEDIA_ID, mediaId)
                            putString(METADATA_KEY_TITLE, it.title)
                            putString(METADATA_KEY_DISPLAY_SUBTITLE, formatDate(context, it.issueDate, it.publicationSchedule))
                            putString(METADATA_KEY_DISPLAY_TITLE, it.title)
                            // Album art is set only when PdfDocument reports PDF support and the
                            // issue has a ready PDF; otherwise the node has no image.
                            if (PdfDocument.isPDFSupported() && it.hasPdf() && it.isPdfReady()) {
                                // Cover art is rendered from the first PDF page
                                val page = IssuePage(1)
                                page.issue = it
                                // The page size covers the issue's full page width and height,
                                // starting from origin 0,0.
                                page.pageSize = PageSize(0, 0, it.pageWidth(), it.pageHeight())
                                val imageLoader = ArticleImageLoader(it, false)
                                if (imageLoader.isAvailable()) {
                                    // submit(144, 144).get() waits for Glide to produce a 144 by
                                    // 144 bitmap, so this blocks the thread running invoke, and a
                                    // failed load throws out of invoke.
                                    putBitmap(METADATA_KEY_ALBUM_ART, Glide.with(context).asBitmap().load(PdfImageModel(imageLoader, page, true)).apply(imageOptions).submit(144, 144).get())
                                }
                            }
                            // Downloaded issues carry flag value 1 under this key, while the
                            // article nodes from RecentArticlesLoader and SectionItemsLoader carry
                            // 2.
                            putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1)
                        }.build().also { d -> d.getString(METADATA_KEY_MEDIA_ID)?.let { id -> updateChildCount(id, 1) } }
                    })

            // Top publications splits into magazines and newspapers, whose children are the first
            // two input lists.
            itemsByParent.put("id_top_publications", listOf(
                    buildItem("id_magazines", R.drawable.ic_auto_magazines, R.string.magazines),
                    buildItem("id_newspapers", R.drawable.ic_auto_newspapers, R.string.newspapers)))

            // Magazines and newspapers are mapped the same way as favorites, keeping the input
            // order.
            itemsByParent.put("id_magazines", magazines.map {
                buildArticleItem(context, latestImageUrlTemplate!!, it, imageOptions).also { item -> item.getString(METADATA_KEY_MEDIA_ID)?.let { id -> updateChildCount(id, 1) } }
            })

            itemsByParent.put("id_newspapers", newspapers.map {
                buildArticleItem(context, latestImageUrlTemplate!!, it, imageOptions).also { item -> item.getString(METADATA_KEY_MEDIA_ID)?.let { id -> updateChildCount(id, 1) } }
            })
        }
    }
}
