/*
 * Library-grid thumbnail for a downloaded item, whose preview, badge and tap behaviour depend on
 * whether the item is a library document, a book or another library item. The constructor
 * subscribes to the edit-mode and selected-items streams and to ItemEventWithIssue bus events, and
 * adds each subscription to the group it receives. In edit mode a tap posts an ItemSelectionEvent
 * instead of navigating; otherwise it opens details, a book or the reader.
 */
package app.library.thumbnails

import app.newspaper.actions.BaseActivity
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import app.ixdarix.BookDownloader
import app.ixdarix.NewspaperOpenHelper
import app.mylibrary.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.Document
import app.ui.AccessHelper
import app.ui.ImageUrlBuilder
import common.Newspaper
import disposables.DisposableGroup
import documents.MyLibraryDocumentItem
import ep.odyssey.PdfDocument
import events.EventBus
import imaging.ImageResult
import io.reactivex.android.schedulers.AndroidSchedulers
import mylibrary.MyLibraryItem
import navigation.Navigator
import pages.IssueDataHolder
import app.article.model.PageSize
import pdf.ArticleImageLoader
import previews.PdfPreview
import reactive.ItemStream
import account.store.BookRepository
import schedulers.WorkSchedulers
import selection.ItemSelectionEvent
import app.di2.ServiceLocator
import sizing.ImageSizer
import io.reactivex.subjects.PublishSubject
import subjects.ValueSubject
import thumbnailbase.BaseThumbnailItem
import app.reader.toolbar.ItemEventWithIssue
import urls.UrlUtils
import validation.UrlChecker

class MyLibraryThumbnail(newspaper: Newspaper, subscription: DisposableGroup, baseUrl: String, index: Int, outerCount: Int, selectedItemsObservable: ItemStream<Map<String, MyLibraryItem>>, isInEditModeObservable: ItemStream<Boolean>) : BaseThumbnailItem(newspaper, subscription, baseUrl, index, outerCount, filter = NewspaperFilter.NewspaperFilterOption.Downloaded) {

    /**
     * Read by onItemClick and postSelectionEvent; nothing in this class body reassigns them.
     */
    var isSelected = false
    var isInEditMode = false
    /**
     * Both are null here, so the book branch of onItemClick finds no router and does nothing.
     */
    override val contentRouter: BookDownloader? = null
    override val progressTracker: BookRepository? = null
    val visibilitySubject: ValueSubject<Boolean> = ValueSubject.create()
    val selectionSubject: PublishSubject<ItemEventWithIssue.State> = PublishSubject.create()
    val imageLoader = ImageUrlBuilder()

    init {
        subscription.add(isInEditModeObservable.subscribe(IssueMatchHandler(this)))
        subscription.add(selectedItemsObservable.subscribe(IssueMatchPredicate(this, newspaper)))

        // Bus events pass the per-item filter, are subscribed on the io scheduler and delivered on
        // the Android main thread, so CurrentItemUpdater runs on the UI thread.
        val events = EventBus.listen(ItemEventWithIssue::class.java)
                .filter(ItemEventFilter(this))
                .subscribeOn(WorkSchedulers.io)
                .observeOn(AndroidSchedulers.mainThread())
        subscription.add(events.subscribe(CurrentItemUpdater(this)))
    }

    override fun loadPreview(): Any? {
        // The first matching branch wins. The document and book branches return directly, even
        // when the result is null, while other library items fall back to the base preview unless
        // a PDF preview is built.
        when (newspaper) {
            is MyLibraryDocumentItem -> {
                val document = newspaper as MyLibraryDocumentItem
                val imageUrl = document.thumbnailUrl(document.pageWidth()) ?: ""

                val thumbnailParams = ImageUrlBuilder.UrlParameters(identifier = newspaper.cid,
                        sizeFlags = ImageSizer.roundWidth(width))
                val pair = imageLoader.splitUrl(imageUrl, thumbnailParams)
                return if (pair != null) UrlUtils.imageModel(pair.first, pair.second) else null
            }
            is MyLibraryBookItem -> {
                val book = newspaper as MyLibraryBookItem
                val imageUrl = imageLoader.buildUrl(book.previewUrl, ImageUrlBuilder.UrlParameters(sizeFlags = ImageSizer.roundWidth(width)))
                // Only a URL that passes UrlChecker becomes an ImageResult; otherwise there is no
                // preview.
                return if (UrlChecker.isValid(imageUrl)) ImageResult(imageUrl) else null
            }
            is MyLibraryItem -> {
                val libraryItem = newspaper as MyLibraryItem
                // A PDF page preview needs PDF support, a downloaded PDF, an openable item and an
                // available image loader; if any of these fails, control falls through to
                // super.loadPreview.
                if (PdfDocument.isPDFSupported() && libraryItem.isPdfDownloaded && libraryItem.isOpenable) {
                    val dataSource = IssueDataHolder(1)
                    dataSource.issue = libraryItem
                    dataSource.pageSize = PageSize(0, 0, libraryItem.pageWidth(), libraryItem.pageHeight())

                    val articleImageLoader = ArticleImageLoader(libraryItem, false)
                    if (articleImageLoader.isAvailable()) {
                        return PdfPreview(articleImageLoader, dataSource, true)
                    }
                }
            }
        }
        return super.loadPreview()
    }

    /**
     * A sample is a library item flagged read-only.
     */
    fun isSample() = newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isReadOnly
    override fun isSupportedInLibrary() = false

    /**
     * Conditions are checked in order, so a sponsored item always shows Sponsored; for example, a
     * read-only sponsored book gets Sponsored, not SampleBook. Samples that are not books and
     * items with pending state show no badge, and everything else shows New.
     */
    override val badgeType: ThumbnailBadge.BadgeType
        get() = when {
            (newspaper as? MyLibraryItem)?.isSponsored == true -> ThumbnailBadge.BadgeType.Sponsored
            isSample() && newspaper is MyLibraryBookItem -> ThumbnailBadge.BadgeType.SampleBook
            newspaper is MyLibraryItem && (newspaper as MyLibraryItem).hasPendingState() -> ThumbnailBadge.BadgeType.None
            isSample() -> ThumbnailBadge.BadgeType.None
            else -> ThumbnailBadge.BadgeType.New
        }

    override fun onItemClick(context: Context, view: View, filterUnsupported: Boolean) {
        // Edit mode is checked first, so in that mode a tap only posts a selection event.
        if (isInEditMode) {
            postSelectionEvent()
        } else if (!filterUnsupported && ServiceLocator.get().featureFlags.isDetailsEnabled) {
            if (newspaper is MyLibraryDocumentItem) {
                val baseActivity = context as BaseActivity
                NewspaperOpenHelper.openDocument(baseActivity, Document((newspaper as MyLibraryDocumentItem).cid, newspaper.title ?: "", null, (newspaper as MyLibraryDocumentItem).document.readingDirection, null, null, null))
            } else if (newspaper is MyLibraryBookItem) {
                val params = Bundle()
                params.putString("book_id", (newspaper as MyLibraryBookItem).book?.cid)
                ServiceLocator.get().navigator.openBookDetails(Navigator.findRouterFragment(context), params)
            } else {
                val fragment = Navigator.findRouterFragment(context)
                fragment?.let {
                    ServiceLocator.get().navigator.openIssueDetails(it, newspaper.cid, newspaper.serviceName, newspaper.issueDate)
                }
            }
        } else if (newspaper is MyLibraryBookItem) {
            if (Navigator.findRouterFragment(context) != null) {
                val router = contentRouter
                if (router != null) {
                    val book = newspaper as MyLibraryBookItem
                    val activity = context as Activity
                    val fragment = Navigator.routerFragment(context)
                    router.openBook(book, activity, fragment, compositeDisposable)
                }
            }
        } else {
            // The reader intent is started inside the lambda given to AccessHelper.checkAccess,
            // and only when an activity can be found from the context.
            val baseActivity = Navigator.findActivity(context)
            if (baseActivity != null) {
                AccessHelper.checkAccess(baseActivity, compositeDisposable, newspaper) {
                    val navigator = ServiceLocator.get().navigator
                    val intent = navigator.readerIntent(newspaper as MyLibraryItem)
                    baseActivity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only library items post. The flag is !(isInEditMode && isSelected), so on an edit-mode tap a
     * selected item posts false and an unselected one posts true.
     */
    fun postSelectionEvent() {
        if (newspaper is MyLibraryItem) {
            EventBus.post(ItemSelectionEvent(newspaper as MyLibraryItem, !(isInEditMode && isSelected)))
        }
    }

    companion object {
        const val initialFlags = 0
    }
}
