/*
 * Holds the library view's state: loaded items, the checked selection, the loading flag and the
 * thumbnail size. ItemsLoader reads items on IO threads inside itemsLoaderObservable, which first
 * empties the previous items and selection, then fills in page sizes and may derive the thumbnail
 * size. loadItems, refresh and library-changed events all push the result into itemsSubject, while
 * EventBus events set the loading flag and check or uncheck items. The BehaviorSubjects give a
 * late subscriber the last value, and every subscription goes into disposables for onCleared.
 */
package app.calendar

import app.api.ImageUrls
import app.di2.AppComponent2
import events.EventBus
import app.library.books.LibraryBooksHolder
import app.library.events.ItemCheckedEvent
import app.library.events.LoadingStartedEvent
import app.library3.LibraryItem
import app.library3.MyLibraryCatalog
import app.article.model.IssuePage
import display.DisplayUtils
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

internal class MyLibraryViewModel(
    val myLibraryCatalog: MyLibraryCatalog,
    val serviceManager: ServiceManager,
    val deleteMyLibraryItemsUseCase: LibraryBooksHolder
) : BaseViewModel() {

    var screenWidth: Int = 0
    var screenHeight: Int = 0
    @JvmField
    var loading: Boolean = false

    /**
     * Loads on IO threads and checks on the main thread change these two, so both are safe to change
     * while another thread reads them.
     */
    val allItems = CopyOnWriteArrayList<LibraryItem>()
    /**
     * CopyOnWriteArraySet keeps items in check order and ignores a repeated check of the same item.
     */
    val selectedItems = CopyOnWriteArraySet<LibraryItem>()

    val loadingSubject = BehaviorSubject.create<Boolean>()
    val selectedItemsSubject = BehaviorSubject.create<Set<LibraryItem>>()
    val itemsSubject = BehaviorSubject.create<List<LibraryItem>>()
    val columnCountSubject = BehaviorSubject.create<Int>()

    init {
        disposables.add(
            EventBus.listen(LoadingStartedEvent::class.java)
                .subscribe {
                    loading = true
                    loadingSubject.onNext(true)
                }
        )
        disposables.add(
            EventBus.listen(ItemCheckedEvent::class.java)
                .subscribe {
                    with(it) {
                        if (checked) {
                            selectedItems.add(item)
                        } else {
                            selectedItems.remove(item)
                        }
                        // The live set itself is emitted, not a copy, so subscribers see later
                        // checks through the same object.
                        selectedItemsSubject.onNext(selectedItems)
                    }
                }
        )
        disposables.add(
            EventBus.listen(MyLibraryCatalog.LibraryChangedEvent::class.java)
                .subscribe {
                    // Each library change starts a new load; its subscription joins disposables so
                    // that onCleared stops it.
                    disposables.add(itemsLoaderObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe { items -> itemsSubject.onNext(items) })
                }
        )
    }

    fun loadItems(
        tileWidth: Int,
        interfaceWidth: Int,
        interfaceHeight: Int
    ): Observable<List<LibraryItem>> {
        screenWidth = interfaceWidth
        screenHeight = interfaceHeight
        thumbWidth = tileWidth
        // Thumbnails start at a 1.29 height-to-width ratio; for example, a 200-pixel tile gives
        // 258.
        thumbHeight = (tileWidth * 1.29f).toInt()

        val service = serviceManager.getCurrentService()
        // zip waits for both the thumbnail base URL and the items, so baseUrl is set before the
        // list is emitted; with no observeOn, itemsSubject gets the list on an IO thread.
        disposables.add(
            Single.zip(
                ImageUrls.loadThumbnailUrls(service),
                itemsLoaderObservable(),
                PairCombiner.INSTANCE
            ).map { data ->
                baseUrl = data.first
                data.second
            }.subscribeOn(Schedulers.io())
                .subscribe { items -> itemsSubject.onNext(items) }
        )

        // Returning the subject means the caller also receives later lists from refresh and
        // library changes.
        return itemsSubject
    }

    fun refresh(preventCleanup: Boolean) {
        // delaySubscription runs CleanupFlagUpdater to completion before ItemsLoader subscribes;
        // the order matters because ItemsLoader empties selectedItems, which the updater reads.
        disposables.add(
            itemsLoaderObservable().delaySubscription(Completable.fromAction(CleanupFlagUpdater(this, preventCleanup)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { items ->
                    loading = false
                    loadingSubject.onNext(false)
                    itemsSubject.onNext(items)
                }
        )
    }

    /**
     * Loads the library items sorted by issue date, fills in missing page sizes,
     * updates the thumbnail size if needed and adds the items to allItems.
     */
    fun itemsLoaderObservable(): Single<List<LibraryItem>> =
        Single.fromCallable(ItemsLoader(this)).map { items ->
            items.forEach { item ->
                if ((item.pageWidth == 0 || item.currentPage == 0)) {
                    // currentPage receives the page height, and the ratio below uses it as a
                    // height.
                    IssuePage.loadSize(item)?.let {
                        item.pageWidth = it.width
                        item.currentPage = it.height
                    }
                }
                // This runs only while a thumb size is still 0, and the result is saved to
                // preferences. For example, thumbWidth 200 and a 1000 by 1400 page give
                // thumbHeight 280; outside tablet portrait, screenHeight 400 caps it at 200, so
                // thumbWidth becomes 142 and thumbHeight 200.
                if (item.pageWidth != 0 && item.currentPage != 0 && (thumbWidth == 0 || thumbHeight == 0)) {
                    thumbHeight =
                        (item.currentPage / item.pageWidth.toFloat() * thumbWidth).toInt()
                    // Tablets in portrait cap thumbnails at a third of screen height; every other
                    // case caps them at half.
                    val heightFactor =
                        if (DisplayUtils.isTablet() && screenHeight > screenWidth) 0.33 else 0.5
                    val maxImageHeight = screenHeight * heightFactor
                    if (thumbHeight > maxImageHeight) {
                        thumbWidth =
                            (maxImageHeight / thumbHeight * thumbWidth).toInt()
                        thumbHeight = maxImageHeight.toInt()
                    }
                    AppComponent2.get().userSettings
                        .preferences.edit().putInt("publications_last_calculated_height", thumbHeight)
                        .apply()
                }
            }
            // ItemsLoader emptied allItems beforehand, so it now holds this load's items.
            allItems.addAll(items)
            items
        }.subscribeOn(Schedulers.io())

    fun setLoading(loading: Boolean) {
        this.loading = loading
        loadingSubject.onNext(loading)
        // Turning loading off also empties the selection.
        if (!this.loading) {
            selectedItems.clear()
        }
    }

    /**
     * Pairs the thumbnail base URL with the items for Single.zip; one shared instance serves every
     * call.
     */
    private class PairCombiner : BiFunction<String, List<LibraryItem>, Pair<String, List<LibraryItem>>> {
        override fun apply(baseUrl: String, items: List<LibraryItem>): Pair<String, List<LibraryItem>> {
            return baseUrl to items
        }

        companion object {
            val INSTANCE = PairCombiner()
        }
    }

    class IssueDateComparator : Comparator<LibraryItem> {
        /**
         * The arguments are swapped so that later issue dates sort first.
         */
        override fun compare(lhs: LibraryItem, rhs: LibraryItem): Int = compareValues(rhs.getIssueDate(), lhs.getIssueDate())
    }
}
