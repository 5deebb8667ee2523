/*
 * Builds the sorted list of library catalog items for display, with thumbnail sizes filled in, and
 * tracks which items the user has selected. Event bus subscriptions made in init drive everything.
 * Loading events push true into loadingState, and selection events edit selectedIds. Catalog
 * events run loadItems, whose result clears loading and lands in itemsState on the main thread.
 * loadItems resets selection and loadedItems. processItems then fills missing sizes, derives the
 * shared maxWidth and maxHeight, and may prepend a newspaper entry.
 */
package app.library2

import android.content.res.Resources
import books.BookItem
import events.EventBus
import libraryevents.ItemSelectionEvent
import libraryevents.LibraryLoadingEvent
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.di2.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import p1.n_2
import qq.Schedulers
import app.ixdarix.BookDownloader
import account.store.BookRepository
import rq.BehaviorSubject
import thumbnails.ThumbnailSizeResolver
import up.Flowable
import up.Single
import app.library.books.BooksRepositoryHolder
import app.library.books.LibraryBooksHolder
import app.library.books.LibraryCatalogHolder
import vp.AndroidSchedulers

class MyLibraryViewModel(
    openBookHelper: BookDownloader,
    val booksRepository: BookRepository,
    deleteMyLibraryItemsUseCase: LibraryBooksHolder,
    updateSponsoredBooksUseCase: BooksRepositoryHolder,
    updateMyLibraryBookItemsCatalog: LibraryCatalogHolder,
    val myLibraryCatalog: MyLibraryCatalog
) : DisposableViewModel() {

    val loadingState = BehaviorSubject.create<Boolean>()
    val selectedItems = BehaviorSubject.create<Set<MyLibraryItem>>()
    val itemsState = BehaviorSubject.create<List<CatalogItem>>()
    val pagedItems = n_2<MyLibraryItem>()

    /**
     * Holds every item passed to processItems since the last loadItems call, which clears it
     * first.
     */
    private val loadedItems = ArrayList<MyLibraryItem>()
    /**
     * Insertion order is kept. A copy of the set is emitted below.
     */
    private val selectedIds = LinkedHashSet<MyLibraryItem>()

    init {
        disposables.add(EventBus.listen(LibraryLoadingEvent::class.java).subscribe {
            loadingState.onNext(true)
        })

        disposables.add(EventBus.listen(ItemSelectionEvent::class.java).subscribe {
            // Selection events and loadItems may run on different threads, so both lock
            // selectedIds to keep an add or remove from interleaving with the clear in loadItems.
            synchronized(selectedIds) {
                if (it.isSelected) {
                    selectedIds.add(it.item)
                } else {
                    selectedIds.remove(it.item)
                }

                selectedItems.onNext(selectedIds.toSet())
            }
        })

        // combineLatest emits only after both CatalogUpdated and CatalogChanged have been seen,
        // then again on each later event of either type; every emission starts a new load whose
        // subscription joins disposables.
        val updateCatalogObservable =
            Flowable.combineLatest(
                EventBus.listen(MyLibraryCatalog.CatalogUpdated::class.java),
                EventBus.listen(MyLibraryCatalog.CatalogChanged::class.java)
            ) { t1: MyLibraryCatalog.CatalogUpdated, t2: MyLibraryCatalog.CatalogChanged -> Pair(t1, t2) }
                .subscribe {
                    disposables.add(loadItems()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.c)
                        .subscribe { items ->
                            loadingState.onNext(false)
                            itemsState.onNext(items)
                        })
                }

        disposables.add(updateCatalogObservable)

        // Every CatalogUpdated also triggers its own load here, so one arriving after both types
        // have been seen starts two loads.
        disposables.add(
            EventBus.listen(MyLibraryCatalog.CatalogUpdated::class.java)
                .flatMapSingle { loadItems() }
                .subscribeOn(Schedulers.c)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadingState.onNext(false)
                    itemsState.onNext(it)
                }
        )
    }

    private fun loadItems(): Single<List<CatalogItem>> {
        // Because selection is cleared first, a reload emits an empty set to selectedItems before
        // the new list arrives.
        return Single.fromCallable {
            synchronized(selectedIds) {
                selectedIds.clear()
                selectedItems.onNext(selectedIds.toSet())
            }
            synchronized(loadedItems) { loadedItems.clear() }

            val items =
                myLibraryCatalog.items.toCollection(ArrayList())

            return@fromCallable items.sortedWith(MyLibraryItemComparator())

        }
            .map { processItems(it) }
            .subscribeOn(Schedulers.c)
    }


    private fun processItems(items: List<MyLibraryItem>): List<CatalogItem> {
        for (item in items) {
            // A null result from the resolver leaves the item at zero size, and the next check
            // then skips it.
            if (item.thumbnailWidth == 0 || item.thumbnailHeight == 0) {
                val size = ThumbnailSizeResolver.resolve(item)
                if (size != null) {
                    item.thumbnailWidth = size.width
                    item.thumbnailHeight = size.height
                }
            }
            // Runs while either shared bound is zero, so the first sized item sets them. For
            // example, maxWidth 400 and a 300x450 thumbnail give ratio 1.5 and maxHeight 600. On a
            // 1000-pixel screen the limit is 500, so maxWidth becomes 333 and maxHeight 500. If
            // maxWidth is 0, maxHeight stays 0 and the next item recomputes.
            if (item.thumbnailWidth != 0 && item.thumbnailHeight != 0 && (maxWidth == 0 || maxHeight == 0)) {
                val ratio = item.thumbnailHeight.toFloat() / item.thumbnailWidth
                val width = maxWidth
                maxHeight = (ratio * width).toInt()
                // A thumbnail takes at most half the screen's height.
                val heightLimit = Resources.getSystem().displayMetrics.heightPixels * 0.5
                val height = maxHeight.toDouble()
                if (height > heightLimit) {
                    maxWidth = (heightLimit / height * width).toInt()
                    maxHeight = heightLimit.toInt()
                }
                ServiceLocator.getInstance().getUserSettings().preferences.edit()
                    .putInt("publications_last_calculated_height", maxHeight).apply()
            }
        }

        val ids = HashSet<String?>()

        synchronized(loadedItems) { loadedItems.addAll(items) }

        //leave only first occurrence of an item per cid
        val filteredItems = ArrayList<MyLibraryItem>()

        items.forEach { if (ids.add(it.cid)) filteredItems.add(it) }


        // The newspaper entry is considered only when every item shares one cid, null counting as
        // one. The lookup uses the first non-BookItem cid, and without one the list passes through
        // unchanged.
        if (filteredItems.size == 1) {
            val hzBookId = items.firstOrNull { it !is BookItem }?.cid
            val newspaperMenu = if (hzBookId != null) {
                ServiceLocator.getInstance().getNewspaperCatalog().getNewspaper(null, hzBookId)
            } else {
                null
            }

            return if (newspaperMenu != null) {
                // The newspaper is prepended only when no item's issue date reaches its latest
                // issue date, e.g. items up to day 3 against a latest issue on day 5.
                val isNewerMenuExists =
                    items.find { it.getIssueInfo().getDate().time >= newspaperMenu.latestIssueDate.time } != null

                if (isNewerMenuExists) {
                    items
                } else {
                    val resultItems = mutableListOf<CatalogItem>()
                    resultItems.add(newspaperMenu)
                    resultItems.addAll(items)
                    resultItems.toList()
                }
            } else {
                items
            }
        } else {
            return items
        }
    }
}
