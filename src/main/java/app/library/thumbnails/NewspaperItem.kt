/*
 * Wraps one library entry (an IssueDetails) as a thumbnail model for a grid of items. It chooses
 * what to load as the cover image, works out which access badge applies, formats the issue date
 * and author, and builds the click presenter. The presenter starts or stops downloads, or opens
 * the document, book or issue. Subclasses supply bind and may override cover, bookOpener,
 * processBitmap and itemState. bookOpener also changes what a click on a book does.
 */
package app.library.thumbnails

import account.store.BookRepository
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.ixdarix.BookDownloader
import app.ixdarix.IssueOpener
import app.ixdarix.NewspaperOpenHelper
import app.di2.AppComponent2
import app.mylibrary.MyLibraryBookItem
import app.newspaper.actions.BaseActivity
import app.ui.ImageUrlBuilder
import app.ui.IssueDetails
import app.ui.Period
import bitmaps.BitmapSizer
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.mirovik.MirovikController
import images.ImageResult
import activity.ActivityProvider
import session.UserSession
import urls.UrlUtils
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * newspaper can be reassigned, but getTitle and isSmartEnabled read lazily cached values, so they
 * keep whatever the first accessed item held.
 */
abstract class NewspaperItem(
    var newspaper: IssueDetails,
    val subscription : CompositeDisposable,
    val baseUrl: String,
    val pageIndex: Int,
    val pageCount: Int,
    val filterMode: NewspaperFilter.NewspaperFilterOption) {

    /**
     * The base itemState returns only None, Free, SampleIssue or Sponsored; the other values are
     * left to overrides.
     */
    enum class AccessStatus {
        None,
        Free,
        SampleIssue,
        SampleBook,
        Sponsored,
        New
    }

    val loader = ImageUrlBuilder()
    /**
     * Read once per item at construction, so a later settings change affects only newly created
     * items.
     */
    val smartMode = AppComponent2.get().appConfiguration.settings.isSmartModeAllowed

    private val titleText by lazy { newspaper.title ?: "" }
    private val smartEnabled by lazy { newspaper.enableSmart }

    companion object {
        /**
         * Pattern gives eight digits: four for the year, then two each for month and day.
         */
        val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    }

    abstract fun bind(context: Context, view: View, isSmartMode: Boolean)

    /**
     * The default null cover is passed straight into the presenter by createActionHandler.
     */
    open val cover : BookRepository?
        get() = null

    /**
     * With the default null opener, clicks on Book or MyLibraryBookItem entries start nothing.
     */
    open val bookOpener : BookDownloader?
        get() = null

    /**
     * The result type depends on the branch. An explicit previewUrl gives an ImageResult, and a
     * catalog Document gives a plain URL String. Otherwise it is a page-one issue URL String, or
     * null when splitUrl cannot build one. Callers must handle all three.
     */
    open fun loadPreview(): Any? {
        val previewUrl: String? = newspaper.previewUrl
        return if (previewUrl != null) {
            ImageResult(loader.buildUrlWithParameters(previewUrl, ImageUrlBuilder.Parameters(width = BitmapSizer.sizeFor(pageIndex))))
        } else {
            val newspaper: IssueDetails = this.newspaper

            // Document thumbnails come from the session's base URL plus thumbnailId, with the cid
            // appended as the query string.
            if (newspaper is CatalogItem && newspaper.type == CatalogItem.PublicationType.Document) {
                return UrlUtils.join(
                    String.format("%s%s", UserSession.getSubject().value?.baseUrl, (newspaper as CatalogItem).thumbnailId),
                    "?" + newspaper.cid
                )
            }

            var target = newspaper
            if (target is CatalogItem) {
                // Use the night edition when there is one, except when filtering by latest issue dates.
                val nightEdition = target.nightEdition
                // A night edition replaces only the target used for the image URL; newspaper
                // itself is unchanged.
                if (nightEdition != null && filterMode != NewspaperFilter.NewspaperFilterOption.LatestTorteNex) {
                    target = nightEdition
                }
            }

            // Width scales with pageIndex through BitmapSizer, and page is fixed at 1 so the cover
            // page is fetched.
            val parts = loader.splitUrl(baseUrl, ImageUrlBuilder.Parameters(
                cid = target.cid,
                page = 1,
                version = target.issueVersion,
                expungeVersion = target.expungeVersion,
                date = target.issueDate,
                width = BitmapSizer.sizeFor(pageIndex)
            )) ?: return null

            return UrlUtils.join(parts.first, parts.second)
        }
    }

    open fun processBitmap(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * Recomputed on every read, and the when branches are checked in order. A cid in the sample
     * list wins over everything. Free needs a free item, smart mode allowed, no active hotspot and
     * no premium service. For example, a free, sponsored item while the hotspot is active skips
     * Free and reports Sponsored.
     */
    open val itemState: AccessStatus
        get() {
            val mirovik: MirovikController = AppComponent2.get().hotspotController
            var hasMirovikAccess = mirovik.isEnabled && mirovik.isActive()
            var premium = false
            val serviceItem = AppComponent2.get().serviceManager.getCurrentService()
            // premium stays false when there is no current service, or no cached status or data
            // for it.
            serviceItem?.let {
                val access = AppComponent2.get().serviceStatusCache.getCurrentStatus(it)
                premium = access?.data?.premium ?: false
            }

            return when {
                AppComponent2.get().appConfiguration.settings.sampleIssueIds.contains(newspaper.cid) -> {
                    AccessStatus.SampleIssue
                }
                newspaper.isFree && smartMode && !hasMirovikAccess && !premium -> {
                    AccessStatus.Free
                }
                newspaper.isSponsored -> {
                    AccessStatus.Sponsored
                }
                else -> AccessStatus.None
            }
        }

    fun formatIssueDate(context: Context): String {
        return newspaper.issueDate?.let {
            // Monthly and irregular schedules show only month and year in the device locale; other
            // schedules use the app's date_format_1 resource pattern.
            if (CatalogItem.parseFrequency(newspaper.schedule) == Period.Irregular || CatalogItem.parseFrequency(newspaper.schedule) == Period.Monthly) {
                val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                dateFormat.format(it)
            } else {
                val dateFormat = SimpleDateFormat(
                    context.getString(R.string.date_format_1),
                    Locale.getDefault()
                )
                dateFormat.format(it)
            }
        } ?: ""
    }

    /**
     * Only Book and MyLibraryBookItem carry an author; any other item, or a null author name,
     * gives "".
     */
    fun getAuthorName2(): String {
        return when {
            newspaper is Book -> (newspaper as Book).authorName
            newspaper is MyLibraryBookItem -> (newspaper as? MyLibraryBookItem)?.book?.authorName
            else -> ""
        } ?: ""
    }

    /**
     * The lambda receives the activity, the view and the current download state, and branches on
     * its status. Downloading calls startDownload on the state's item.
     */
    open fun createActionHandler(): NewspaperItemPresenter {
        return NewspaperItemPresenter(newspaper, subscription, cover) { activity, view, state ->
            when (state.status) {
                NewspaperDownloadProgress.Status.Downloading -> {
                    state.item?.startDownload()
                }
                NewspaperDownloadProgress.Status.Cloud -> {
                    // A null item compares unequal to false and so goes to stopDownload, which the
                    // safe call turns into a no-op. In the Cloud state, only books start a
                    // download; other items do nothing here.
                    if (state.item?.isDownloadPending == false) {
                        val navigatorRouter = ActivityProvider.findRouter(activity)
                        when (newspaper) {
                            is Book -> {
                                val book = newspaper as Book
                                // The router lookup only gates the download; the router itself is
                                // not passed on.
                                navigatorRouter?.let {
                                    bookOpener?.downloadBook(book, activity, ActivityProvider.getSource(activity), subscription)
                                }
                            }
                            is MyLibraryBookItem -> {
                                val book = (newspaper as? MyLibraryBookItem)?.book
                                navigatorRouter?.let {
                                    book?.let {
                                        bookOpener?.downloadBook(book, activity, ActivityProvider.getSource(activity), subscription)
                                    }
                                }
                            }
                        }
                    } else {
                        state.item?.stopDownload()
                    }
                }
                else -> {
                    if ((newspaper as? CatalogItem)?.type == CatalogItem.PublicationType.Document) {
                        // When the catalog item has no Document, one is built from cid and title,
                        // and reading direction is RTL when selected is set.
                        val doc = (newspaper as CatalogItem).document ?: Document(
                            newspaper.cid,
                            newspaper.title ?: "",
                            readingDirection = if ((newspaper as CatalogItem).selected) "RTL" else "LTR"
                        )
                        NewspaperOpenHelper.getOrCreateItem(doc).requestDownload(false)
                    } else {
                        val navigatorRouter = ActivityProvider.findRouter(activity)
                        when (newspaper) {
                            is Book -> {
                                val book = newspaper as Book
                                navigatorRouter?.let {
                                    bookOpener?.downloadBook(book, activity, ActivityProvider.getSource(activity), subscription)
                                }
                            }
                            is MyLibraryBookItem -> {
                                val book = (newspaper as? MyLibraryBookItem)?.book
                                navigatorRouter?.let {
                                    book?.let {
                                        bookOpener?.downloadBook(book, activity, ActivityProvider.getSource(activity), subscription)
                                    }
                                }
                            }
                            else -> {
                                val info = NewspaperInfo().apply {
                                    cid = newspaper.cid
                                    issueDate = newspaper.issueDate
                                    serviceName = newspaper.serviceName
                                    frequency = CatalogItem.parseFrequency(newspaper.schedule)
                                }

                                // Requires the activity to be a BaseActivity; the unconditional
                                // cast throws for any other activity.
                                NewspaperOpenHelper.openWithOptions(activity as BaseActivity, IssueOpener.Options(info), null)
                            }
                        }
                    }
                }
            }
        }
    }

    open fun isSmartEnabled(): Boolean = smartEnabled

    /**
     * Returns the title cached on first access, or "" when that title was null.
     */
    fun getTitle(): String = titleText

}
