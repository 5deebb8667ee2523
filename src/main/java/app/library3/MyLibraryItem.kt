/*
 * Models one issue in the user's library together with the state of its download. An AtomicInteger
 * of state bits records which parts are present (thumbnail, layout, pages, zooms, PDF, small
 * pages), whether a download is running, requested or pending, and whether the issue is openable.
 * Validation getters check those parts on disk in the issue directory, which is cacheRoot when set
 * and otherwise a folder under the issues root. removeInvalidFiles deletes bad parts and clears
 * their bits, then updateDownloadState sets the openable bit once flagMask is met and saves the
 * bits. Start and stop requests go through stateHandler.
 */
package app.library3

import android.graphics.BitmapFactory
import android.text.TextUtils

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.DownloadProgress
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.TaskQueue
import com.evsanor.pressreader.android.core.catalog.CatalogItem

import app.cydenex.FileDownloader
import app.cydenex.CydenexEntry
import api.ArticleStatsApi
import app.api.ImageUrls
import app.article.model.Issue
import app.article.model.IssueLayout
import app.di2.AppComponent2
import app.article.ReadingHistory
import docinfo.DocumentInfoUpdater
import app.article.model.PartialDownloadUrl
import ep.odyssey.PdfDocument
import events.EventBus
import fileutils.FileHelper
import fileutils.FileSignature
import imaging.ImageSize
import app.library.db.MyLibraryItemDbAdapter
import app.library.db.MyLibraryStatsDbAdapter
import messages.MyLibraryItemMessage
import readingstate.ReadingStateStore
import app.ui.IssueDetails
import app.ui.NetworkState
import app.ui.ImageUrlBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Callable

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile

open class MyLibraryItem : Cloneable, IssueDetails {

    @JvmField
    var isMarked: Boolean = false
    @JvmField
    var adInfo: CydenexEntry? = null
    @JvmField
    var isRead: Boolean = false
    @JvmField
    var progressListener: MyLibraryItem.ProgressListener? = null
    @JvmField
    var isTrial: Boolean = false
    /**
     * Filled once by getIssue and never reset, so later changes to issueKey, title, catalogTitle
     * or pageCount do not reach the cached Issue.
     */
    private var issueCache: Issue? = null

    /** The issue this item holds (getIssue). */
    val issueData: Issue get() = getIssue()

    /**
     * Returns the same object as getIssue, not the issueKey string field.
     */
    fun issueKey(): Issue = getIssue()
    @JvmField
    var isSubscribed: Boolean = false
    @JvmField
    var editionName: String? = null
    @JvmField
    var isPurchased: Boolean = false
    @JvmField
    var isFeatured: Boolean = false
    @JvmField
    var isFavorite: Boolean = false
    @JvmField
    var isSample: Boolean = false
    @JvmField
    var isStarred: Boolean = false
    @JvmField
    var isShared: Boolean = false
    @JvmField
    var isHighlighted: Boolean = false
    @JvmField
    var isLocked: Boolean = false
    @JvmField
    var isReady: Boolean = false
    @JvmField
    var isQueued: Boolean = false
    @JvmField
    var isSynced: Boolean = false
    @JvmField
    var isProcessing: Boolean = false
    @JvmField
    var hideReactions: Boolean = false
    @JvmField
    var editionType: Int = 0
    @JvmField
    var pageCount: Int = 0
    @JvmField
    var savedDate: Date? = null
    @JvmField
    var revisionTag: String? = null
    @JvmField
    var itemId: Long = 0
    @JvmField
    var coverUrl: String? = null
    @JvmField
    var issueKey: String? = null
    @JvmField
    var downloadRequestId: Long = 0
    @JvmField
    var publishDate: Date? = null
    @JvmField
    var lastSyncTime: Long = 0
    @JvmField
    var title: String? = null
    @JvmField
    var lastAccessTime: Long = 0
    @JvmField
    var currentPage: Int = 0
    @JvmField
    var downloadedDate: Date? = null
    @JvmField
    var enableSmart: Boolean = false
    @JvmField
    var isBookmarked: Boolean = false
    @JvmField
    var subtitle: String? = null
    @JvmField
    var coverImageName: String? = null
    @JvmField
    var isSaved: Boolean = false
    @JvmField
    var defaultTitle: String? = null
    @JvmField
    var catalogTitle: String? = null
    @JvmField
    var isOffline: Boolean = false
    @JvmField
    var isOpened: Boolean = false
    @JvmField
    var isPreviewable: Boolean = false
    @JvmField
    var isDeleted: Boolean = false
    @JvmField
    var isNew: Boolean = false
    @JvmField
    var isHidden: Boolean = false
    @JvmField
    var hideComments: Boolean = false
    @JvmField
    var languageCode: String? = null
    @JvmField
    var countryCode: String? = null
    @JvmField
    var cacheRoot: File? = null
    @JvmField
    var articleMap: IssueLayout? = null
    @JvmField
    var autoDownload: Boolean = false
    @JvmField
    var position: Int = 0
    @JvmField
    var pageWidth: Int = 0
    @JvmField
    var catalogType: CatalogItem.PublicationType? = null
    @JvmField
    var publicationSchedule: String? = null
    @JvmField
    var serviceName: String? = null
    @JvmField
    var articleList: MutableList<PartialDownloadUrl> = ArrayList()
    @JvmField
    val pendingCallbacks = ArrayList<String>()
    /**
     * Last reported download percentage; getProgress and setProgress use 100 instead once the item
     * is openable.
     */
    @JvmField
    val progress = AtomicInteger()
    /**
     * Keyed by the lowercased absolute path, it holds signatures of files that passed the zip
     * check in isFileValid, so later checks skip reopening a file while its length and
     * modification time still match.
     */
    @JvmField
    val fileCheckCache = Hashtable<String, FileSignature>()
    @JvmField
    var sourceType: Int = 2
    /**
     * Bit meanings used here: 1 openable, 2 downloading, 4 thumbnail, 8 layout, 16 pages, 32
     * zooms, 64 downloadable, 128 PDF, 256 pending, 0x800 small pages and 0x1000 download
     * requested.
     */
    @JvmField
    var stateBits = AtomicInteger()
    @JvmField
    var expungeVersion: String? = ""
    @JvmField
    var radioMode: Int = -1
    @JvmField
    var layoutMode: Int = -1
    @JvmField
    var orientation: Int = 1
    @JvmField
    var retryCount: Int = 0
    /**
     * Receives start and stop requests; the default handler passes them on to the download
     * service.
     */
    @JvmField
    var stateHandler: DownloadStateHandler = ServiceDownloadState(this)
    @JvmField
    var errorCode: Int? = null
    // State bits that must all be set for a complete download; zooms are only needed without PDF support
    @JvmField
    var flagMask: Int = (if (PdfDocument.isPDFSupported()) 128 else 32) or 0xa5c
    @JvmField
    var isVisible: Boolean = true
    /**
     * setStarted clears this after the first started call posts a MyLibraryItemMessage, so that
     * message goes out at most once per instance.
     */
    @JvmField
    var firstOpen: Boolean = true
    // Columns of my_library_items that have no other field: country, background_color,
    // is_smartflow_disabled, is_translation_disabled_by_publisher, enc_type, parent_cid,
    // additional_raw_data, is_sample_content and height.
    @JvmField
    var coverPath: String? = null
    @JvmField
    var subscriptionType: Int = 0
    @JvmField
    var isSelected: Boolean = false
    @JvmField
    var isPinned: Boolean = false
    @JvmField
    var mode: Int = 0
    @JvmField
    var sourceUrl: String? = null
    @JvmField
    var serviceKey: String? = null
    @JvmField
    var isReadOnly: Boolean = false
    @JvmField
    var pageHeight: Int = 0
    /** The last open time recorded in my_library_stats. */
    @JvmField
    var lastReadDate: Date? = null
    /** How many reader screens have this issue open. */
    @JvmField
    var openCount: Int = 0

    /**
     * The first call builds the Issue from issueKey and title and copies catalogTitle into
     * language and pageCount into version. Later calls return that same object.
     */
    open fun getIssue(): Issue {
        if (issueCache == null) {
            issueCache = Issue(issueKey, title).also {
                it.language = catalogTitle
                it.version = pageCount
            }
        }
        return issueCache!!
    }

    /**
     * True only when both dates are set and publishDate minus downloadedDate is under 365 days. A
     * publish date before the download gives a negative difference, which also counts. Example:
     * published 10 days after download gives 864000000 ms, so true.
     */
    val isRecent: Boolean
        get() {
            val downloadDate = downloadedDate ?: return false
            val publishDate = publishDate ?: return false
            val difference = publishDate.time - downloadDate.time
            return difference < TimeUnit.DAYS.toMillis(365)
        }
    /**
     * Checks the PDF when its bit is set and PDF rendering is supported, otherwise the zooms.
     * Every other part must be valid too, and each part getter returns true when its bit is clear,
     * so parts never marked downloaded do not block this.
     */
    val isFullyDownloaded: Boolean
        get() {
            return (if (isPdfDownloaded && PdfDocument.isPDFSupported()) isPdfValid else isZoomsValid) && getIssueDir(false) != null && isThumbnailValid && isPagesValid && isLayoutValid && isSmallPagesValid
        }
    /**
     * True when the requested bit (0x1000) or the pending bit (0x100) is set.
     */
    val isDownloadPending: Boolean
        get() = isDownloadRequested || getStateBits() and (1 shl 8) != 0
    /**
     * Bit 0 means openable, but an offline item never counts as openable.
     */
    val isOpenable: Boolean
        get() = !isOffline && getStateBits() and 1 != 0
    /**
     * Openable, or bit 64 set; offline items are never downloadable.
     */
    val isDownloadable: Boolean
        get() = !isOffline && (isOpenable || getStateBits() and (1 shl 6) == (1 shl 6))
    val isDownloading: Boolean
        get() = getStateBits() and (1 shl 1) != 0
    /**
     * Prefers a cache folder under cacheRoot when it exists or can be created. Otherwise it falls
     * back to FileStorage's cache directory for issue/ plus the issue key.
     */
    val cacheDir: File
        get() {
            val dir: File?
            if (cacheRoot != null) {
                dir = File(cacheRoot, "cache")
                if (dir.exists() || dir.mkdirs()) {
                    return dir
                }
            }
            return FileStorage.getCacheDir("issue/" + getIssueKey())
        }
    val isPdfDownloaded: Boolean
        get() = getStateBits() and (1 shl 7) != 0
    val isLayoutDownloaded: Boolean
        get() = getStateBits() and (1 shl 3) != 0
    val isThumbnailDownloaded: Boolean
        get() = getStateBits() and (1 shl 2) != 0
    val isDownloadRequested: Boolean
        get() = getStateBits() and (1 shl 12) != 0
    /**
     * Needs the PDF bit; beyond that it only checks that the pdf file exists, with no zip check as
     * the other parts have.
     */
    val isPdfValid: Boolean
        get() {
            if (!isPdfDownloaded) return false
            if (getIssueDir(false) != null) {
                return pdfFile.exists()
            }
            return false
        }
    /**
     * A clear pages bit (16) means there is nothing to check, so the result is true; otherwise the
     * pages file must exist and open as a zip.
     */
    val isPagesValid: Boolean
        get() {
            if (getStateBits() and (1 shl 4) == 0) return true
            if (getIssueDir(false) != null) {
                val f = pagesFile
                return f.exists() && isFileValid(f)
            }
            return false
        }
    /**
     * Same rule as isPagesValid, driven by bit 0x800 and the small_pages file.
     */
    val isSmallPagesValid: Boolean
        get() {
            if (getStateBits() and (1 shl 11) == 0) return true
            if (getIssueDir(false) != null) {
                val f = smallPagesFile
                return f.exists() && isFileValid(f)
            }
            return false
        }
    val isLayoutValid: Boolean
        get() {
            if (!isLayoutDownloaded) return true
            if (getIssueDir(false) != null) {
                val f = layoutFile
                return f.exists() && isFileValid(f)
            }
            return false
        }
    /**
     * The thumbnail must decode as a bitmap. An inSampleSize of 4 decodes it at a quarter of each
     * side, which is enough to prove the file is readable.
     */
    val isThumbnailValid: Boolean
        get() {
            if (!isThumbnailDownloaded) return true
            val f1 = getIssueDir(false)
            if (f1 != null) {
                val f2 = thumbnailFile
                val options: BitmapFactory.Options = BitmapFactory.Options()
                options.inSampleSize = 4
                return f2.exists() && BitmapFactory.decodeFile(f2.absolutePath, options) != null
            }
            return false
        }
    val isZoomsValid: Boolean
        get() {
            // Zooms only matter when they were requested or the PDF can be rendered
            if (!PdfDocument.isPDFSupported() && getStateBits() and (1 shl 5) == 0) return true
            if (getIssueDir(false) != null) {
                val f1 = zoomsDir
                return f1.exists() && isFileValid(f1)
            }
            return false
        }
    /**
     * Every part lives directly in the issue directory; each of these getters calls
     * getIssueDir(true), which may create that directory.
     */
    val zoomsDir: File
        get() = File(getIssueDir(true), "zooms")
    open val layoutFile: File
        get() = File(getIssueDir(true), "layout")
    open val pagesFile: File
        get() = File(getIssueDir(true), "pages")
    open val pdfFile: File
        get() = File(getIssueDir(true), "pdf")
    val smallPagesFile: File
        get() = File(getIssueDir(true), "small_pages")
    val thumbnailFile: File
        get() = File(getIssueDir(true), "thumbnail")
    val whiteMastheadFile: File
        get() = File(getIssueDir(true), "white-masthead")
    val colorMastheadFile: File
        get() = File(getIssueDir(true), "color-masthead")
    val indexFile: File
        get() = File(getIssueDir(true), "index")

    override fun getCid(): String = getIssue().getCatalogId()
    final override fun getEnableSmart(): Boolean = enableSmart

    final override fun getExpungeVersion(): String? = expungeVersion
    final override fun getSchedule(): String? = publicationSchedule
    final override fun getIssueDate(): Date = getIssue().getDate()
    override fun getTitle(): String? = title
    /**
     * Parses characters 18 and 19 of issueKey as the version, so "07" there gives 7. It throws if
     * issueKey is null, shorter than 20 characters or not numeric at that spot.
     */
    override fun getIssueVersion(): Int = Integer.parseInt(issueKey!!.substring(18, 20))
    final override fun isFree(): Boolean = false
    override fun isSponsored(): Boolean = false
    override fun hasSupplements(): Boolean = false
    override fun getServiceName(): String? = serviceName
    override fun getPreviewUrl(): String? = null

    /**
     * Requires radio to be enabled in the app configuration outside limited mode, smart mode on,
     * radioMode 1, at least one page and editionType 0. On top of that, either the user's radio
     * setting is on or the item's service is subscribed and not blocked.
     */
    final override fun isRadioSupported(): Boolean {
        val supported = !AppComponent2.get().appConfiguration.features.limited
                && AppComponent2.get().appConfiguration.radio.enabled
                && enableSmart && radioMode == 1 && pageCount > 0 && editionType == 0
        val service = AppComponent2.get().serviceManager.getService(serviceName)
        return supported && (AppComponent2.get().userSettings.isRadioEnabled()
                || service != null && service.accessState?.isSubscribed() == true && !service.isBlocked)
    }

    fun getIssueId(): String = getIssue().getId2()

    fun formatIssueDate(pattern: String, locale: Locale): String = getIssue().formatDate(pattern, locale)

    open fun getIssueKey(): String? = issueKey

    open fun getDefaultTitle(): String? = defaultTitle

    open fun getDownloadId(): Long? = downloadRequestId

    open fun getCurrentPage(): Int = currentPage

    open fun getPosition(): Int = position

    open fun getCoverImageName(): String? = coverImageName

    open fun getPageWidth(): Int = pageWidth

    open fun wasOpened(): Boolean = isOpened

    fun isInSavedList(): Boolean = isSaved || savedDate != null

    open fun setProgressListener(listener: MyLibraryItem.ProgressListener?): MyLibraryItem {
        progressListener = listener
        return this
    }

    open fun clearProgressListener() {
        progressListener = null
    }

    fun getProgress(): Int {
        return if (isOpenable) 100 else progress.get()
    }

    /**
     * Sets the openable bit when every flagMask bit is set. It also sets it when smart mode is off
     * and the masked bits equal flagMask with exactly 0x8 and 0x200 clear, or when the thumbnail
     * bit is set while offline. Example with PDF support: flagMask is 0xadc and flagMask xor 0x208
     * is 0x8d4. Bits 0x8d6 mask to 0x8d4, so the item becomes openable, but bits 0x8dc (layout
     * present, 0x200 missing) do not.
     */
    fun updateDownloadState() {
        val wasOpenable = isOpenable
        if (getStateBits() and flagMask != flagMask) {
            // Without smart mode an issue is complete without bits 0x8 and 0x200
            if (getStateBits() and flagMask == flagMask xor 0x0208 && !enableSmart
                    || getStateBits() and 4 == 4 && isOffline) {
                changeStateBits(1)
            }
        } else {
            changeStateBits(1)
        }
        // Saves the bits with the downloading bit masked out, while the in-memory bits keep it
        // unchanged.
        MyLibraryItemDbAdapter.updateState(itemId, getStateBits() and (1 shl 1).inv())
        // A finished download makes the issue ready: the download service tells the user, once.
        if (!wasOpenable && isOpenable) {
            isReady = true
            EventBus.instance.post(app.notify.IssueDownloadedEvent(this))
        }
    }

    /**
     * Needs a connection, a loaded articleMap and an unblocked service, and returns false without
     * any request when both comments and reactions are hidden. blockingGet holds the calling
     * thread until the stats arrive. Articles inside each page object are matched by RegionId;
     * ArticleId goes into alternateTitle, Comments into pageCount and LikeIt/HateIt into
     * setPageSize, and hidden values are written as 0. Any exception is logged and yields false.
     */
    fun loadArticleStats(vararg region: Int): Boolean {
        if (NetworkState.isConnected() && articleMap != null) {
            val commentsHidden = hideComments
            val isReactionsDisabled = hideReactions
            val service: Service? = AppComponent2.get().serviceManager.getService(serviceName)
            if (service != null && !service.isBlocked) {
                if (commentsHidden && isReactionsDisabled) return false
                try {
                    val json = ArticleStatsApi.getStats(service, getIssueKey(), *region).blockingGet() as JsonElement?
                    if (json == null || !json.isJsonArray()) {
                        return false
                    }
                    val jsonArray = json.getAsJsonArray()
                    var j = 0
                    while (j < jsonArray.size()) {
                        val jsonPageArray = jsonArray[j].asJsonObject.getAsJsonArray("Articles")
                        var k = 0
                        while (k < jsonPageArray.size()) {
                            // Checked again on each pass; if articleMap became null the method
                            // returns false, and articles already updated keep their new values.
                            if (articleMap == null) return false
                            val jsonNode = jsonPageArray[k].asJsonObject
                            val num = jsonNode.getAsJsonPrimitive("RegionId").asString
                            val article = articleMap!!.findArticle(num)
                            if (article != null) {
                                article.alternateTitle = jsonNode.getAsJsonPrimitive("ArticleId").asString
                                if (!commentsHidden) {
                                    article.pageCount = jsonNode.getAsJsonPrimitive("Comments").asInt
                                } else {
                                    article.pageCount = 0
                                }
                                if (!isReactionsDisabled) {
                                    article.setPageSize(
                                            0,
                                            jsonNode.getAsJsonPrimitive("LikeIt").asInt,
                                            jsonNode.getAsJsonPrimitive("HateIt").asInt
                                    )
                                } else {
                                    article.setPageSize(0, 0, 0)
                                }
                            }
                            k++
                        }
                        j++
                    }
                    return true
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        }
        return false
    }

    open fun startDownload() {
        setStarted(true)
    }

    open fun pauseDownload() {
        stateHandler.stop()
    }

    open fun cancelDownload() {
        cancelDownloadRequest()
    }

    open fun stopDownload() {
        cancelDownloadRequest()
    }

    /**
     * Clears the requested and pending bits and saves them, then passes the item to the handler's
     * start with true, which applies its own checks before acting.
     */
    open fun cancelDownloadRequest() {
        val handler = stateHandler
        handler.item.changeStateBits(0, (1 shl 12) or (1 shl 8))
        MyLibraryItemDbAdapter.updateState(handler.item.itemId, handler.item.getStateBits())
        handler.start(true)
    }

    /**
     * Pauses a running download, then removes the item from reading history and the database at
     * once. File and statistics cleanup is queued on the task queue; that task reads getIssueDir
     * and cacheDir when it runs, so it uses cacheRoot as it stands at that time.
     */
    open fun releaseResources() {
        if (isDownloading) {
            pauseDownload()
        }
        ReadingHistory.remove(this)
        MyLibraryItemDbAdapter.delete(this)
        TaskQueue.instance.enqueue(object : TaskQueue.DownloadTask() {
            override fun run() {
                ReadingStateStore.delete(this@MyLibraryItem)
                DocumentInfoUpdater.remove(this@MyLibraryItem)
                MyLibraryStatsDbAdapter.deleteStatistics(getIssueKey())
                clearCache()
                FileHelper.deleteRecursively(cacheDir)
                AppComponent2.get().libraryEvents.onItemDeleted(this@MyLibraryItem)
            }
        })
    }

    /**
     * A cached signature that matches the current length, modification time and path (ignoring
     * case) skips opening the file. Otherwise the file must open as a zip, and only then is a new
     * signature stored. A missing or empty file drops its entry. Example: a pages file rewritten
     * by a new download gets a new modification time, so the cache misses and the zip is opened
     * again.
     */
    fun isFileValid(f: File): Boolean {
        val path = f.absolutePath.lowercase(Locale.getDefault())
        if (!f.exists() || f.length() == 0L) {
            fileCheckCache.remove(path)
            return false
        }

        var signature: FileSignature? = fileCheckCache[path]
        if (signature != null) {
            if (f.exists() && f.length() > 0 && f.isFile && f.length() == signature.length
                    && f.lastModified() == signature.lastModified
                    && f.absolutePath.equals(signature.path, ignoreCase = true)) {
                return true
            }
        }

        // Drop any stale entry before validating the file again
        fileCheckCache.remove(path)

        try {
            ZipFile(f).close() // Validates it's a zip file
            signature = FileSignature(f)
            fileCheckCache[path] = signature // Store new signature only if it was fully validated
            return true
        } catch (e: Throwable) {
            Timber.e(e)
            return false
        }
    }

    /**
     * Deletes the whole issue directory, which is cacheRoot itself when that is set.
     */
    fun clearCache() {
        val dir = getIssueDir(false)
        if (dir != null && dir.exists()) {
            FileHelper.deleteRecursively(dir)
        }
    }

    /**
     * Runs LoadCountTask on the computation scheduler; the unchecked cast relies on that task
     * returning an IssueLayout.
     */
    open fun loadArticles(checkIsValid: Boolean): Single<IssueLayout> {
        @Suppress("UNCHECKED_CAST")
        return Single.fromCallable(LoadCountTask(this, checkIsValid) as Callable<IssueLayout>)
                .subscribeOn(Schedulers.computation())
    }

    /**
     * The builder reads baseUrl, which loads the thumbnail URLs with blockingGet on each read and
     * is null when serviceName matches no known service. The height is passed through
     * ImageSize.roundHeight, and getIssueVersion throws for a short issue key.
     */
    open fun getImageUrl(height: Int): String {
        return ImageUrlBuilder().buildUrl(object : ImageUrlBuilder.UrlParametersProvider {

            override val baseUrl: String?
                get() {
                    val privateService: Service? = AppComponent2.get().serviceManager.getService(serviceName)
                    return if (privateService != null) ImageUrls.loadThumbnailUrls(privateService).blockingGet() else null
                }

            override val parameters: ImageUrlBuilder.Parameters
                get() = ImageUrlBuilder.Parameters(cid = getCid(), page = 1,
                        dateAsString = getIssue().getDateString(),
                        version = getIssueVersion(),
                        expungeVersion = expungeVersion,
                        height = ImageSize.roundHeight(height))
        })
    }

    /** The cover image (page 1) at the given height, used for the issue-ready notification. */
    open fun getCoverUrl(size: Int): String? = getImageUrl(size)

    /** Page 1 sized to the given width, for the library widget. Empty without a thumbnail server. */
    fun getThumbnailUrl(width: Int): String {
        // Same as getImageUrl, except that the size is given as an unrounded width.
        return ImageUrlBuilder().buildUrl(object : ImageUrlBuilder.UrlParametersProvider {
            override val baseUrl: String?
                get() {
                    val privateService: Service? = AppComponent2.get().serviceManager.getService(serviceName)
                    return if (privateService != null) ImageUrls.loadThumbnailUrls(privateService).blockingGet() else null
                }
            override val parameters: ImageUrlBuilder.Parameters
                get() = ImageUrlBuilder.Parameters(cid = getCid(), page = 1,
                        dateAsString = getIssue().getDateString(),
                        version = getIssueVersion(),
                        expungeVersion = expungeVersion,
                        width = width)
        })
    }

    fun getIssueDateString(pattern: String, locale: Locale): String = formatIssueDate(pattern, locale)

    /** Stored as the "country" column. */
    open fun getCoverPath(): String? = coverPath

    /** Stored as "is_right_to_left": the issue reads right to left. */
    open fun hasPremiumContent(): Boolean = isPreviewable

    /** Stored as "is_opened"; while set, page pre-rendering is skipped. */
    fun hasPendingState(): Boolean = isQueued

    /**
     * A publication whose access ends: its expiration date (publishDate, column expiration_date)
     * is a real one. Rows without an expiration store 2100-01-01, which does not count.
     */
    fun isLimitedPublication(): Boolean {
        val expiration = publishDate ?: return false
        // Built in the device's default time zone with milliseconds zeroed. before is strict, so
        // an expiration exactly at that instant is not limited.
        val noExpiry = java.util.Calendar.getInstance().apply { set(2100, java.util.Calendar.JANUARY, 1, 0, 0, 0); set(java.util.Calendar.MILLISECOND, 0) }
        return expiration.before(noExpiry.time)
    }

    /** The articles already carry their ids (loaded with the article stats), so no prefetch is needed. */
    val hasIds: Boolean
        get() {
            val articles = articleMap?.getArticles() ?: return false
            // An empty article list gives false rather than the true that all returns on an empty
            // list.
            return articles.isNotEmpty() && articles.all { !TextUtils.isEmpty(it.alternateTitle) }
        }

    /**
     * Deletes the files in the issue directory that PdfCacheFilter accepts, logging each name and
     * whether its delete succeeded.
     */
    fun deletePdfRanges() {
        val dir = getIssueDir(true)
        if (!dir.exists()) {
            return
        }
        for (file in dir.listFiles(PdfCacheFilter.instance)) {
            val message = String.format("delete pdf range for issue: %s ; file name: %s ; deleted: %s", getTitle(),
                    file.name, file.delete())
            Timber.tag("MyLibraryItem")
            Timber.d(message)
        }
    }

    /**
     * Updates the field at once, then queues SetOrientationTask with the same value.
     */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        TaskQueue.instance.enqueue(SetOrientationTask(this, orientation))
    }

    /**
     * Each invalid part loses its file and its own bit, and the openable bit is cleared with it.
     * With PDF support only the PDF is checked; without it only the zooms. The method then calls
     * updateDownloadState, which may set openable again and saves the bits, and resets progress to
     * 0.
     */
    fun removeInvalidFiles() {
        if (!isThumbnailValid) {
            val thumbnail = thumbnailFile
            if (thumbnail.exists()) {
                thumbnail.delete()
            }
            stateBits.set(getStateBits() and (1 shl 2).inv() and 1.inv())
        }
        if (!isPagesValid) {
            val page = pagesFile
            if (page.exists()) {
                page.delete()
            }
            stateBits.set(getStateBits() and (1 shl 4).inv() and 1.inv())
        }
        if (!isSmallPagesValid) {
            val spage = smallPagesFile
            if (spage.exists()) {
                spage.delete()
            }
            stateBits.set(getStateBits() and (1 shl 11).inv() and 1.inv())
        }
        if (!isLayoutValid) {
            val layout = layoutFile
            if (layout.exists()) {
                layout.delete()
            }
            stateBits.set(getStateBits() and (1 shl 3).inv() and 1.inv())
        }
        if (!PdfDocument.isPDFSupported()) {
            if (!isZoomsValid) {
                val zooms = zoomsDir
                if (zooms.exists()) {
                    zooms.delete()
                }
                stateBits.set(getStateBits() and (1 shl 5).inv() and 1.inv())
            }
        } else if (!isPdfValid) {
            val pdf = pdfFile
            if (pdf.exists()) {
                pdf.delete()
            }
            stateBits.set(getStateBits() and (1 shl 7).inv() and 1.inv())
        }
        updateDownloadState()
        progress.set(0)
    }

    /**
     * Resets cacheRoot, then uses the user's storage folder only when getAvailableSpace reports at
     * least 100 * 1024 * 1024 (104857600). The resolved issue folder must also exist and be
     * readable and writable. Otherwise cacheRoot stays null and getIssueDir falls back to the
     * issues root.
     */
    fun selectCacheDirectory() {
        cacheRoot = null
        val dir = AppComponent2.get().userSettings.storageDir
        dir?.let { rootDir: File ->
            rootDir.mkdirs()
            val available = FileStorage.getAvailableSpace(false, rootDir)
            if (available >= 100 * 1024 * 1024) {
                val issueCacheDir = resolveIssueDir(rootDir, true)
                if (issueCacheDir.exists() && issueCacheDir.canRead() && issueCacheDir.canWrite()) {
                    cacheRoot = issueCacheDir
                }
            }
        }
    }

    /**
     * Adding the issue key to pendingUrls makes a second call for the same issue return at once.
     * The key is removed when adInfo is missing and after the downloads. Each non-empty URL is
     * fetched into its own file in the issue directory through downloadIfAbsent.
     */
    fun downloadAdvertisements() {
        val downloader = FileDownloader.instance
        if (!downloader.pendingUrls.contains(getIssueKey())) {
            downloader.pendingUrls.add(getIssueKey())
            val newstandEntry = adInfo
            if (newstandEntry == null) {
                downloader.pendingUrls.remove(getIssueKey())
                return
            }

            val advDownloader = downloader

            var file: File

            val onlineUrl = newstandEntry.url

            if (!TextUtils.isEmpty(onlineUrl)) {
                file = File(getIssueDir(true), "advertisement_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.url)
            }

            if (!TextUtils.isEmpty(newstandEntry.adviseUrl)) {
                file = File(getIssueDir(true), "advertisement_advice_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.adviseUrl)
            }

            if (!TextUtils.isEmpty(newstandEntry.unreadUrl)) {
                file = File(getIssueDir(true), "advertisement_unread_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.unreadUrl)
            }

            if (!TextUtils.isEmpty(newstandEntry.newstandUrl)) {
                file = File(getIssueDir(true), "advertisement_newstand_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.newstandUrl)
            }

            if (!TextUtils.isEmpty(newstandEntry.adviceNewstandUrl)) {
                file = File(getIssueDir(true), "advertisement_newstand_advice_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.adviceNewstandUrl)
            }

            if (!TextUtils.isEmpty(newstandEntry.unreadNewstandUrl)) {
                file = File(getIssueDir(true), "advertisement_newstand_unread_bag")
                advDownloader.downloadIfAbsent(file, newstandEntry.unreadNewstandUrl)
            }

            downloader.pendingUrls.remove(getIssueKey())
            println(":::::::::: advertisement display is downloaded for ${getTitle()}")
        }
    }

    /**
     * Example: issue key K, high resolution, page 3 and height 800 give .K_hq_pt_3_w0_h800.jpg in
     * cacheDir/folder. The width part is always 0.
     */
    fun getPageFile(folder: String, highResolution: Boolean, page: Int, height: Int): File {
        var fileSuffix: String?
        val sb = StringBuilder()
        sb.append(".")
                .append(getIssueKey())
        if (highResolution) {
            sb.append("_hq")
        } else {
            sb.append("")
        }
        sb.append("_pt_").append(page)
                .append("_w").append(0)
                .append("_h").append(height)
                .append(".jpg")
        fileSuffix = sb.toString()

        val file = File(getSubDir(folder), fileSuffix)
        return file
    }

    /**
     * Calls mkdirs on every call, and does not report a failure.
     */
    fun getSubDir(name: String): File {
        val dir = File(cacheDir, name)
        dir.mkdirs()
        return dir
    }

    /**
     * Returns rootDir/<issueKey> when it already holds a non-empty regular file. Otherwise it
     * returns rootDir/issues/<issueKey>, created when create is true, because File joins the
     * leading slash of "/issues/" as part of the child path.
     */
    fun resolveIssueDir(rootDir: File, create: Boolean): File {
        val issueCacheDir = File(rootDir, getIssueKey())
        if (issueCacheDir.exists()) {
            val files = issueCacheDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                // Keep using the plain issue directory while it holds any non-empty file
                for (file in files) {
                    if (file.isFile && file.length() > 0) {
                        return issueCacheDir
                    }
                }
            }
        }
        val dir = File(rootDir, "/issues/" + getIssueKey())
        if (create) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * When cacheRoot is set, it is the issue directory itself rather than a parent. Otherwise this
     * item's folder is resolved under the FileStorage issues root.
     */
    fun getIssueDir(create: Boolean): File {
        if (cacheRoot != null) {
            if (create) {
                cacheRoot!!.mkdirs()
            }
            return cacheRoot!!
        }
        var userRoot = FileStorage.getIssuesRoot(create)
        return resolveIssueDir(userRoot, create)
    }


    /**
     * Once the item is openable the value is forced to 100. The listener and DownloadProgress hear
     * of it only when the value changes or forceProgressChanged is true. The first call after the
     * item becomes openable stamps downloadedDate and saves it, and later calls leave that date
     * alone.
     */
    fun setProgress(x: Int, forceProgressChanged: Boolean) {
        var propogatedValue = if (isOpenable) 100 else x
        if (propogatedValue != progress.get() || forceProgressChanged) {
            progress.set(propogatedValue)
            if (progressListener != null) {
                progressListener!!.onProgress(progress.get())
            }
            // Readers waiting for this issue check its state again.
            DownloadProgress.notifyStatusChanged()
        }
        if (isOpenable && downloadedDate == null) {
            downloadedDate = Date()
            MyLibraryItemDbAdapter.updateDownloadDate(this)
        }
    }

    fun getStateBits(): Int {
        return stateBits.get()
    }

    /**
     * Sets the bits of set and clears those of clear in one atomic step. Parts of a download finish
     * on several threads; a get followed by a set there could drop the bit of another part.
     */
    @JvmOverloads
    fun changeStateBits(set: Int, clear: Int = 0) {
        // Retries until no other thread changed the bits between get and compareAndSet. Clear is
        // applied before set, so a bit in both ends up set. Example: bits 0x1101 with set 0x2 and
        // clear 0x1100 give 0x3.
        do {
            val bits = stateBits.get()
        } while (!stateBits.compareAndSet(bits, bits and clear.inv() or set))
    }

    fun getThumbnailImage(highResolution: Boolean, page: Int, height: Int): File {
        return getPageFile("thumbnail", highResolution, page, height)
    }

    /**
     * started true sets the requested (0x1000) and pending (0x100) bits, while false keeps pending
     * and clears requested. The bits are saved, and the handler's stop then runs, which acts only
     * while the downloading bit is set.
     */
    open fun setStarted(started: Boolean) {
        stateHandler.apply {
            if (started) {
                item.changeStateBits((1 shl 12) or (1 shl 8))
            } else {
                item.changeStateBits(1 shl 8, 1 shl 12)
            }

            if (started && item.firstOpen) {
                EventBus.instance.post(MyLibraryItemMessage(item))
                item.firstOpen = false
            }

            MyLibraryItemDbAdapter.updateState(item.itemId, item.getStateBits())
            stop()
        }
    }

    final override fun toString(): String {
        return String.format("%s (%s)", getTitle(), getIssueKey())
    }

    fun updateTitleFromCatalog() {
        val issue = AppComponent2.get().serviceManager.getCatalogItem(null, getCid())
        // catalogTitle becomes the catalog item's shortTitle, or defaultTitle when there is no
        // catalog item or its shortTitle is empty. An Issue already cached by getIssue keeps the
        // old value in its language field.
        val language = issue?.let { if (!TextUtils.isEmpty(it.shortTitle)) it.shortTitle else defaultTitle } ?: defaultTitle
        catalogTitle = language
    }

    open fun requestDownload(isProcessingContent: Boolean) {
        stateHandler.start(isProcessingContent)
    }

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares stateBits, progress, fileCheckCache,
     * the lists and stateHandler, whose item is still this original.
     */
    public final override fun clone(): Any {
        try {
            return super.clone()
        } catch (e: CloneNotSupportedException) {
            Timber.e(e)
        }
        return null!!
    }

}
