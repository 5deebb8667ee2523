/*
 * Builds the MediaMetadataCompat entries of a media browser tree and keeps per-parent item lists
 * and child counts for them. On construction it starts loading top publications, magazines,
 * newspapers and library items, zips the four results on an io thread and passes the combined
 * result to a handler on the main thread. Entries get either a resource icon or album art that
 * Glide loads synchronously. findItemById reads only lists already stored in itemsByParent, and
 * updateChildCount records counts and notifies the callback registered for that key.
 */
package app.automedia

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

import app.db.CatalogRepository
import app.ui.ImageUrlBuilder
import app.library3.MyLibraryCatalog
import app.mylibrary.MyLibraryBookItem
import library.document.LibraryDocument
import radio.RadioRepository
import app.feed.CategoryFeed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds and caches the metadata of the browsable media items
 */
class MediaCatalog(
    val context: Context,
    val newspaperProvider: CatalogRepository,
    val myLibraryCatalog: MyLibraryCatalog,
    val radioRepository: RadioRepository,
    val serviceManager: ServiceManager,
    val compositeDisposable: CompositeDisposable
) {
    /**
     * Child count per media id; the root "/" starts at 1 before any loading finishes.
     */
    val childCounts = mutableMapOf<String, Int>()
    /**
     * Listeners per media id; updateChildCount invokes them while holding this map's lock, and an
     * absent key or null value is skipped.
     */
    val callbacks = mutableMapOf<String, ((isEmpty: Boolean) -> Unit)?>()
    /**
     * Cached item lists per parent id, the only place findItemById looks.
     */
    val itemsByParent = mutableMapOf<String, List<MediaMetadataCompat>>()
    /**
     * Year, month, day as eight digits in US locale, so media id suffixes do not depend on the
     * device language.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val topStoriesFeed = CategoryFeed(
        serviceManager.getCurrentService(),
        HomeFeedSection("default"), "topstories"
    )

    val browsableIds = setOf(
        "id_top_publications",
        "id_magazines",
        "id_newspapers",
        "id_my_library",
        "id_downloaded",
        "id_recent"
    )

    /**
     * Loading starts in the constructor; the subscription joins compositeDisposable, so disposing
     * that cancels it.
     */
    init {
        childCounts["/"] = 1

        val sort = NewspaperFilter.Sort.Date
        val topPublicationsFilter = NewspaperFilters.topPublications(sort)
        val topPublications = newspaperProvider.getNewspapers(topPublicationsFilter)
            .map(FilteredTopPublicationList(topPublicationsFilter))
        val magazinesFilter = NewspaperFilters.magazines(sort)
        val magazines = newspaperProvider.getNewspapers(magazinesFilter)
            .map(ConsumerAdapterF(magazinesFilter))
        // The library list is read once, at construction, without book items or documents, and
        // wrapped in a Single so zip can combine it.
        val libraryItems = Single.just(
            myLibraryCatalog.items.filter { it !is MyLibraryBookItem && it !is LibraryDocument })
        val newspapersFilter = NewspaperFilters.newspapers(NewspaperFilter.Sort.Date)
        val newspapers = newspaperProvider.getNewspapers(newspapersFilter)
            .map(FilteredNewspaperList(newspapersFilter))

        // zip waits for all four sources; if any fails, the combiner is skipped and the second
        // subscribe handler receives the error.
        compositeDisposable += Single.zip(
            topPublications,
            magazines,
            libraryItems,
            newspapers,
            CatalogListsCombiner(this)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NewspaperMenu(this), CatalogViewModel.INSTANCE)
    }

    /**
     * An iconResId of 0 leaves out the icon; the title resource is always read.
     */
    fun buildItem(mediaId: String, iconResId: Int, titleResId: Int):
            MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putString(METADATA_KEY_MEDIA_ID, mediaId)
        if (iconResId != 0) {
            // If no drawable is returned, null is stored as the icon.
            val bitmap = ContextCompat.getDrawable(context, iconResId)?.toBitmap()
            builder.putBitmap(METADATA_KEY_DISPLAY_ICON, bitmap)
        }
        builder.putString(METADATA_KEY_DISPLAY_TITLE, context.getString(titleResId))
        return builder.build()
    }

    /**
     * get() blocks the calling thread until Glide delivers a 144 by 144 bitmap and throws if the
     * load fails.
     */
    fun buildArticleItem(context: Context, mediaId: String, item: CatalogItem, options: RequestOptions): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()

        // The image URL is the two parts of the returned pair joined together.
        val params = ImageUrlBuilder().buildUrl(mediaId, ImageUrlBuilder.UrlParameters(
            publicationId = item.cid,
            formatId = 1,
            issueDate = item.issueDate,
            issueVersion = item.issueVersion,
            expungeVersion = item.expungeVersion))

        // An item without an issue date gets an empty suffix.
        val dateText = when {
            item.issueDate != null -> dateFormat.format(item.issueDate)
            else -> ""
        }

        // The id is cid, a bar and the eight-digit date, e.g. cid "abc" gives "abc|" plus eight
        // digits, or just "abc|" when undated.
        builder.putString(METADATA_KEY_MEDIA_ID, item.cid + "|" + dateText)
        builder.putString(METADATA_KEY_TITLE, item.title)
        builder.putString(METADATA_KEY_DISPLAY_SUBTITLE, formatDate(context, item.issueDate, item.radioCode))
        builder.putString(METADATA_KEY_DISPLAY_TITLE, item.title)

        val image = Glide.with(context).asBitmap()
            .load("${params?.first}${params?.second}")
            .apply(options)
            .submit(144, 144).get()

        builder.putBitmap(METADATA_KEY_ALBUM_ART, image)
        // Marks the item browsable through a flag stored as a long under this custom key.
        builder.putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong())
        return builder.build()
    }

    /**
     * Two passes: the first finds the cached list containing the id, the second takes the item
     * from it; null if no list has it, and the first matching list wins on duplicates.
     */
    fun findItemById(mediaId: String): MediaMetadataCompat? {
        // Find the cached list that holds the mediaId, then the item itself inside that list.
        val category = itemsByParent.values.find { result ->
            result.find { metadata -> metadata.getString(METADATA_KEY_MEDIA_ID) == mediaId } != null
        }

        return category?.first { metadata ->
            metadata.getString(METADATA_KEY_MEDIA_ID) == mediaId
        }
    }

    /**
     * Null dates give an empty string; weekday-schedule items use the resource pattern, others
     * month name and year, both in the default locale.
     */
    fun formatDate(context: Context, date: Date?, radioCode: String?): String {
        return when (date) {
            null -> ""
            else -> {
                val template = if (CatalogItem.isWeekdaySchedule(radioCode))
                    context.getString(R.string.date_format_1) else "MMMM yyyy"

                SimpleDateFormat(template, Locale.getDefault()).format(date)
            }
        }
    }

    /**
     * The count is stored for every value, even when no callback is registered.
     */
    fun updateChildCount(key: String, count: Int) {
        childCounts[key] = count

        // Only counts 2 and 3 are reported; the listener is told whether it is 2.
        if (count == 2 || count == 3) {
            synchronized(callbacks) {
                callbacks[key]?.invoke(count == 2)
            }
        }
    }
}
