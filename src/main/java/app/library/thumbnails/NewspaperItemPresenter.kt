/*
 * Tracks the download and open state of one publication and publishes it through stateSubject. The
 * subject is seeded with a catalog lookup, and the init block then subscribes to the event bus.
 * Item-change events for this publication are mapped straight to a state, while a library-change
 * event triggers a fresh catalog lookup. All subscriptions go into the caller's
 * CompositeDisposable, so disposing it stops the updates. Because stateSubject is a
 * BehaviorSubject, a new subscriber gets the latest state at once.
 */
package app.library.thumbnails

import android.app.Activity
import android.view.View
import account.store.BookRepository
import app.di2.AppComponent2
import events.EventBus
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.mylibrary.MyLibraryBookItem
import app.reader.toolbar.ItemChangedEvent
import app.ui.IssueDetails
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.Status.Error
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.Status.Ready
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.Status.Stopped
import library.document.LibraryDocument
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class NewspaperItemPresenter(
    val newspaper: IssueDetails,
    subscription: CompositeDisposable,
    val downloadChecker: BookRepository?,
    val onClick: (Activity, View, ItemState) -> Unit
) {

    /**
     * isSample carries the item's isReadOnly flag. It is false when there is no item or the item
     * is a trial.
     */
    data class ItemState(
        val item: MyLibraryItem?,
        val status: NewspaperDownloadProgress.Status,
        val isSample: Boolean
    ) {
        override fun toString(): String = "State(item=$item, status=$status, isSample=$isSample)"
    }

    /**
     * Declared before stateSubject so it is already initialised when currentState runs during
     * construction. It changes only for downloading items and otherwise keeps its last value.
     */
    var progress: Int = 0
    val stateSubject: BehaviorSubject<ItemState> = BehaviorSubject.createDefault(currentState())

    init {
        // Documents and books are matched by cid only, other items also by issue date
        fun ItemChangedEvent.predicate() =
            when (item) {
                is LibraryDocument, is MyLibraryBookItem ->
                    item.getCid() == newspaper.cid

                else -> item.getCid() == newspaper.cid &&
                    item.getIssueDate() == newspaper.issueDate
            }

        // Publishes the state derived from the event's own item, without another catalog lookup.
        subscription.add(
            EventBus.instance.listen(ItemChangedEvent::class.java).filter { it.predicate() }
                .subscribe {
                    stateSubject.onNext(stateOf(it.item))
                }
        )

        subscription.add(
            EventBus.instance.listen(ItemChangedEvent::class.java).filter { it.predicate() }
                .subscribe {
                    stateSubject.onNext(stateOf(it.item))
                }
        )

        // Any library change, for whatever item, re-reads this publication's state from the
        // catalog.
        subscription.add(
            EventBus.instance.listen(MyLibraryCatalog.LibraryChangedEvent::class.java)
                .subscribe { this@NewspaperItemPresenter.stateSubject.onNext(this@NewspaperItemPresenter.currentState()) }
        )
    }

    /**
     * Branch order sets priority. For example, an item that is both openable and offline reports
     * Ready, and a trial item reports Error whatever else is true of it.
     */
    private fun stateOf(item: MyLibraryItem?): ItemState =
        when {
            item == null ->
                ItemState(item, Stopped, false)
            item.isTrial ->
                ItemState(item, Error, false)
            item.isOpenable ->
                ItemState(item, Ready, item.isReadOnly)
            item.isOffline ->
                ItemState(item, Stopped, item.isReadOnly)
            // Progress is updated before the state is returned, so a listener reacting to
            // Downloading reads the matching value.
            item.isDownloading -> {
                progress = item.getProgress()
                ItemState(item, NewspaperDownloadProgress.Status.Downloading, item.isReadOnly)
            }
            item.isDownloadPending || item.isDownloadable ->
                ItemState(item, NewspaperDownloadProgress.Status.Cloud, item.isReadOnly)
            // A null downloadChecker makes the comparison false, so such a book falls through to
            // Stopped.
            item is MyLibraryBookItem && downloadChecker?.contains(item) == true -> {
                ItemState(item, NewspaperDownloadProgress.Status.Cloud, item.isReadOnly)
            }
            else ->
                ItemState(item, Stopped, item.isReadOnly)
        }

    /**
     * Picks a catalog lookup by the publication's runtime type. The checks run in order, so a
     * LibraryDocument never reaches the cid and date lookup.
     */
    private fun currentState(): ItemState =
        when {
            newspaper is LibraryDocument ->
                stateOf(AppComponent2.get().myLibraryCatalog.findById(newspaper.itemId))
            newspaper is CatalogItem && newspaper.type == CatalogItem.PublicationType.Document -> {
                // The branch condition already guarantees a Document, so id is always doc_id_
                // followed by the cid here.
                val id = (newspaper as? CatalogItem)?.let {
                    if (it.type == CatalogItem.PublicationType.Document) "doc_id_${it.cid}" else null
                }
                stateOf(AppComponent2.get().myLibraryCatalog.findByIssueId(id))
            }
            newspaper is MyLibraryBookItem ->
                stateOf(AppComponent2.get().myLibraryCatalog.findById(newspaper.itemId))
            newspaper is Book ->
                stateOf(AppComponent2.get().myLibraryCatalog.findByIssueId(newspaper.id))
            else ->
                stateOf(AppComponent2.get().myLibraryCatalog.findByCidAndDate(newspaper.cid, newspaper.issueDate))
        }
}
