/*
 * Represents a stored document as a library item. It holds the parsed Document together with its
 * JSON in serviceKey, serves the item getters from document fields, and tracks download state as
 * bits in stateBits that are saved through MyLibraryItemDbAdapter. requestDownload either starts
 * the item or sets bit 2 before starting the download service. stopDownload clears the bits and
 * requests again. releaseResources deletes the item and queues cleanup, and loadArticles builds
 * pages through DocumentCallable.
 */
package library.document

import android.text.TextUtils
import app.article.model.Issue
import app.article.model.IssueLayout
import app.di2.AppComponent2
import app.article.ReadingHistory
import app.library.db.MyLibraryItemDbAdapter
import app.library.db.MyLibraryStatsDbAdapter
import app.library3.MyLibraryItem
import app.notify.ItemHolder
import app.ui.NetworkUtils
import readingstate.ReadingStateStore
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.TaskQueue
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.Document
import docinfo.DocumentInfoUpdater
import events.EventBus
import java.io.IOException
import java.util.concurrent.Callable
import session.UserSession
import fileutils.FileHelper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class LibraryDocument : MyLibraryItem {

    /**
     * Created on the first getIssue call and reused after that, so each call returns the same
     * DocumentListItem.
     */
    private val issue by lazy { DocumentListItem(this) }

    lateinit var document: Document

    override fun getIssueKey(): String = "doc_id_" + document.id

    override fun getServiceName(): String = ""

    override fun getDefaultTitle(): String = ""

    val description: String
        get() = ""

    private var cachedPageCount = 0

    override fun getPosition(): Int {
        // Zero also means "not yet computed", so a document with no pages recomputes the count on
        // every call.
        if (cachedPageCount == 0) {
            // Uses the same format choice as DocumentPageList.loadPages.
            val format = document.formats?.firstOrNull { !(it != null && it.pages?.size == 0) }
            cachedPageCount = format?.pages?.size ?: 0
        }
        return cachedPageCount
    }

    override fun getPageWidth(): Int = document.thumbnail?.width ?: 0

    override fun getCurrentPage(): Int = document.thumbnail?.height ?: 0

    override fun getCoverUrl(size: Int): String? {
        // Returns null when there is no session or its baseUrl is empty. Otherwise the thumbnail
        // imageId is appended directly to baseUrl, so base "B/" and id 7 give "B/7".
        val p = UserSession.getSubject().value as UserSession?
        return if (TextUtils.isEmpty(p?.baseUrl)) null else String.format("%s%s", p?.baseUrl, document.thumbnail?.imageId)
    }

    override fun getTitle(): String = document.title

    override fun getCid(): String = document.id.toString()

    override fun getIssueVersion(): Int = 0

    override fun getIssue(): Issue = issue

    override fun hasPremiumContent(): Boolean = document.readingDirection == "RTL"

    /**
     * A null string, or JSON that parses to null, throws out of the constructor. Only IOException
     * is caught and logged.
     */
    constructor(str: String?) {
        catalogType = CatalogItem.PublicationType.Document
        serviceKey = str
        flagMask = 132
        try {
            document = (if (str != null) GsonBuilder().create().fromJson(str, Document::class.java)
                       else null) ?: throw Exception("Null value")
        } catch (e: IOException) {
            Timber.tag("MyLibraryDocumentItem")
            Timber.e(e)
        }
        mode = 0
    }

    /**
     * Stores the Gson JSON of doc in serviceKey, the same form that the string constructor parses
     * back.
     */
    constructor(doc: Document) {
        catalogType = CatalogItem.PublicationType.Document
        document = doc
        serviceKey = GsonBuilder().create().toJson(document)
        flagMask = 132
        mode = 0
    }

    override fun getDownloadId(): Long {
        // Joins the id (or its hash when the id is not an Int) and ownerId (0 when null) as
        // decimal text, then parses the result. For example, id 12 and owner 5 give 125.
        return ((document.id?.let {  it as? Int} ?: document.id.hashCode()).toString() +
                (document.ownerId?.let {  it?:0} ?: 0)).toLong()
    }

    /**
     * Starting sets 0x1000 and 0x100, while stopping sets 0x100 and clears 0x1000. Only a start
     * posts an ItemHolder event. The bits are saved before pauseDownload runs, and it returns
     * early unless the item is downloading.
     */
    public override fun setStarted(started: Boolean) {
        if (started) {
            stateBits.set(getStateBits() or 0x1000 or 0x100)
        } else {
            stateBits.set((getStateBits() or 0x100) and 0x1000.inv())
        }

        if (started) {
            EventBus.instance.post(ItemHolder(this))
        }

        MyLibraryItemDbAdapter.updateState(itemId, getStateBits())

        pauseDownload()
    }

    /**
     * The reading history entry and the database row are removed on the caller's thread. Reading
     * state, document info, stats, cache files and the deleted-item event follow later on the
     * TaskQueue, so listeners hear of the deletion only after the files are gone.
     */
    override fun releaseResources() {
        if (isDownloading) {
            pauseDownload()
        }

        ReadingHistory.remove(this)
        MyLibraryItemDbAdapter.delete(this)

        TaskQueue.instance.enqueue(object : TaskQueue.DownloadTask() {
            public override fun run() {
                ReadingStateStore.delete(this@LibraryDocument)
                DocumentInfoUpdater.remove(this@LibraryDocument)

                MyLibraryStatsDbAdapter.deleteStatistics(getIssueKey())
                clearCache()
                FileHelper.deleteRecursively(cacheDir)

                AppComponent2.get().libraryEvents
                    .onItemDeleted(this@LibraryDocument)
            }
        })
    }


    override fun stopDownload() {
        // Clears both started bits and saves them, then calls requestDownload(true), whose resume
        // flag lets it proceed even when the item is already openable.
        stateBits.set(getStateBits() and 0x1000.inv() and 0x100.inv())
        MyLibraryItemDbAdapter.updateState(itemId, getStateBits())
        requestDownload(true)
    }

    override fun requestDownload(resume: Boolean) {

        // Nothing happens while a download is pending or running. An openable item is requested
        // again only when resume is true.
        if (!isDownloadPending && !isDownloading && (!isOpenable || resume)) {

            // Starts immediately only when the item is not processing and either Wi-Fi is on or
            // Wi-Fi-only downloads are off. Otherwise bit 2 is set without being saved. The
            // download service is started in both cases.
            if (!isProcessing && (NetworkUtils.isOnWifi() || !AppComponent2.get().userSettings.isWifiOnlyDownload())) {
                setStarted(true)
            }
            else {
                stateBits.set(getStateBits() or 2)
            }

            AppComponent2.get().downloadService
                    .start(itemId)
        }
    }

    override fun pauseDownload() {
        // When the item is downloading, this drops the progress listener, stops the service
        // request, clears bit 2 and saves the state.
        if (!isDownloading) return

        progressListener = null
        AppComponent2.get().downloadService
                .stop(downloadRequestId)
        stateBits.set(getStateBits() and 2.inv())
        MyLibraryItemDbAdapter.updateState(itemId, getStateBits())
    }

    override fun clearProgressListener() {
        progressListener = null
    }

    override fun startDownload() {
        setStarted(true)
    }

    override fun cancelDownload() {
        // Goes through stopDownload, which itself ends by calling requestDownload(true).
        stopDownload()
    }

    override fun setProgressListener(progressListener: MyLibraryItem.ProgressListener?): MyLibraryItem {
        this.progressListener = progressListener
        return this
    }

    /**
     * The cast is needed because DocumentCallable is a Callable<Any?>. Work runs on the
     * computation scheduler only after the Single is subscribed, and a page list already cached in
     * articleMap is returned as it is.
     */
    @Suppress("UNCHECKED_CAST")
    override fun loadArticles(forced: Boolean): Single<IssueLayout> {
        val callable = DocumentCallable(this, DocumentCallable.CALLABLE_TYPE_LOAD_ARTICLES)
        return Single.fromCallable(callable as Callable<IssueLayout>).subscribeOn(Schedulers.computation())
    }
}
