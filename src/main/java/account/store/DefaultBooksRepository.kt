/*
 * Answers book-catalogue questions for the app (availability, search pages, access, purchase,
 * download and licences) by combining remote sources with a local page cache and in-memory state.
 * Availability is checked once and remembered in availabilityState, and both isAvailable and
 * isBooksAvailableSync reuse it. searchBooks goes through loadBooksWithCache, which first loads
 * the user's licensed books into cachedBooks, then serves a stored page or fetches and stores one.
 * addListener drives a one-shot featured load tracked by pagedResultState. clear resets the loaded
 * list, both states and pending subscriptions, but leaves cachedBooks as it is.
 */
package account.store

import app.async.BookServiceConfig
import app.async.BookServiceContext
import app.async.BookUrlProvider
import app.async.BooksApi
import app.async.BooksDependencies
import app.services.ServiceUrls
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import app.ui.Resource
import app.ui.toLoading
import app.mylibrary.MyLibraryBookItem
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import app.di2.ServiceLocator
import app.di2.getAppConfiguration
import app.di2.getUserSettings
import app.library3.MyLibraryItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import display.DisplayUtils
import app.books.BookPurchaseState as BookAccess
import app.books.BookSearchFlag as BookCategory

class DefaultBooksRepository(
    private val booksRemoteDataSource: BooksApi,
    val booksLocalDataSource: BooksDependencies,
    private val licenseRemoteDataSource: BookServiceConfig,
    private val purchaseRemoteDataSource: BookUrlProvider,
    private val booksMyLibraryRemoteDataSource: BookServiceContext
) : BookRepository {

    /**
     * Banner books filled only by refresh and returned by getBooks; empty until refresh finds
     * enough books or after clear.
     */
    private var books: List<Book> = emptyList()

    /**
     * Moves Idle to Loading in addListener, then to Loaded on success or back to Idle on error;
     * clear sets it to Idle again.
     */
    private var pagedResultState: Resource<BookPagedResult> = Resource.IdleState()
    /**
     * Memoised availability: once Loaded, neither availability method calls the network again
     * until clear resets it.
     */
    private var availabilityState: Resource<Boolean> = Resource.IdleState()

    /**
     * Holds the addListener subscription so clear can dispose it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Books with an effective licence, loaded once by loadBooksWithCache and read by contains;
     * clear does not reset it.
     */
    private var cachedBooks: List<Book>? = null

    override fun getBooks(): List<Book> = books

    override fun clear() {
        books = emptyList()

        // Disposing pending work means an in-flight addListener load never calls its completion or
        // writes pagedResultState.
        disposables.clear()

        availabilityState = Resource.IdleState()
        pagedResultState = Resource.IdleState()
    }

    /**
     * The lock covers only building the Single; the state write in doOnSuccess happens later, on
     * the io thread, when the caller subscribes.
     */
    @Synchronized
    override fun isAvailable(): Single<Boolean> {
        Timber.tag(TAG)
        Timber.i("DefaultBooksRepository | isBooksAvailable | param == ${ServiceLocator.getInstance().getAppConfiguration().books.enabled} | url == ${ServiceUrls.booksUrl.value}")

        if (availabilityState is Resource.Loaded<*>) {
            return Single.just((availabilityState as Resource.Loaded<Boolean>).data)
        }

        // Search failures become an empty result, so availability is stored as false. For example,
        // totalCount 12 gives true, while a null metadata counts as 0 and gives false.
        return if (canLoadBooks()) {
            booksRemoteDataSource
                .searchBooks(0)
                .onErrorResumeNext { e: Throwable ->
                    Timber.w(TAG, e)
                    Single.just(BookPagedResult())
                }
                .doOnSuccess {
                    val total = it.metadata?.totalCount ?: 0
                    availabilityState = Resource.Loaded(total > 0, false)
                }
                .map { (availabilityState as Resource.Loaded<Boolean>).data }
                .subscribeOn(Schedulers.io())
        } else {
            // This false is not stored, so a later call checks canLoadBooks again.
            Single.just(false)
        }
    }

    /**
     * Blocks the calling thread until the first search page returns; unlike isAvailable, a failure
     * is stored as false.
     */
    override fun isBooksAvailableSync(): Boolean {
        Timber.tag(TAG)
        Timber.i("DefaultBooksRepository | isBooksAvailableSync | param == ${ServiceLocator.getInstance().getAppConfiguration().books.enabled} | url == ${ServiceUrls.booksUrl.value}")

        if (availabilityState is Resource.Loaded<*>) {
            return (availabilityState as Resource.Loaded<Boolean>).data
        }

        if (canLoadBooks()) {
            try {
                val total = booksRemoteDataSource
                    .searchBooks(0)
                    .subscribeOn(Schedulers.io())
                    .blockingGet()
                    .metadata
                    ?.totalCount ?: 0
                availabilityState = Resource.Loaded(total > 0, false)
            } catch (e: Exception) {
                Timber.e(e)

                availabilityState = Resource.Loaded(false, false)
            }

            return (availabilityState as Resource.Loaded<Boolean>).data
        }

        return false
    }

    override fun searchBooks(
        newspaperFilter: NewspaperFilter,
        q: String?,
        page: Int
    ): Single<BookPagedResult> {
        // Filters for other publication types get an empty result instead of an error.
        if (newspaperFilter.publicationType != CatalogItem.PublicationType.Book) {
            return Single.just(BookPagedResult())
        }

        // Each filter type picks one category list, and ALL sends none; a null filterParams or any
        // other type throws at call time.
        return when (newspaperFilter.filterParams?.type) {
            NewspaperFilter.FilterParams.FilterType.FEATURED -> {
                loadBooksWithCache(page, q, newspaperFilter) { pageNumber, query, f ->
                    queryBooks(pageNumber, query, f, listOf(BookCategory.featured))
                }
            }
            NewspaperFilter.FilterParams.FilterType.NEWS_RELEASES -> {
                loadBooksWithCache(page, q, newspaperFilter) { pageNumber, query, f ->
                    queryBooks(pageNumber, query, f, listOf(BookCategory.newreleases))
                }
            }
            NewspaperFilter.FilterParams.FilterType.JUST_ADDED -> {
                loadBooksWithCache(page, q, newspaperFilter) { pageNumber, query, f ->
                    queryBooks(pageNumber, query, f, listOf(BookCategory.justadded))
                }
            }
            NewspaperFilter.FilterParams.FilterType.ALL -> {
                loadBooksWithCache(page, q, newspaperFilter) { pageNumber, query, f ->
                    queryBooks(pageNumber, query, f, emptyList())
                }
            }
            else -> throw IllegalStateException("Book type should have filter.")
        }
    }

    override fun searchBookPage(
        query: String,
        page: Int,
        url: String?
    ): Single<BookPagedResult> {
        // A non-null url loads that page directly, and the query is then ignored.
        return if (url != null) {
            booksRemoteDataSource.loadPage(page, url)
        } else {
            booksRemoteDataSource.searchBooks(page, query)
        }
    }

    /**
     * Only an Idle state starts a load, so calls made while loading or after success do nothing
     * and their callbacks never run.
     */
    override fun addListener(loadCompletion: (BookPagedResult) -> Unit) {
        if (pagedResultState is Resource.IdleState<*>) {
            pagedResultState = pagedResultState.toLoading()
            val filter = NewspaperFilters.booksFilter(
                NewspaperFilter.FilterParams(NewspaperFilter.FilterParams.FilterType.FEATURED),
                1
            )

            // When availability is false the callback receives an empty result, and the state
            // still becomes Loaded.
            disposables.add(isAvailable()
                .flatMap { available ->
                    if (available) searchBooks(filter, null, 0) else Single.just(BookPagedResult())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pagedResultState = Resource.Loaded(it, false)
                    loadCompletion(it)
                }, {
                    // Going back to Idle lets a later addListener try again; the callback is not
                    // told about the failure.
                    pagedResultState = Resource.IdleState()
                }))
        }
    }

    /**
     * A null book or id gives Unavailable. hasAccess true gives Granted; false or null fetches the
     * products for book.prn and gives Purchasable.
     */
    override fun getBookInfo(book: Book?): Single<BookAccess> {
        if (book != null) {
            val id = book.id
            if (id != null) {
                val pr = purchaseRemoteDataSource

                return pr
                    .getAccessStatus(id)
                    .flatMap { status ->
                        if (status.hasAccess == true) {
                            Single.just<BookAccess>(BookAccess.Granted(status))
                        } else {
                            pr
                                .getProducts(book.prn)
                                .flatMap { products -> Single.just<BookAccess>(BookAccess.Purchasable(products)) }
                        }
                    }
            }
        }
        return Single.just(BookAccess.Unavailable)
    }

    override fun getBook(bookId: String): Single<Book> {
        return booksRemoteDataSource.getBook(bookId)
    }

    override fun purchase(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return purchaseRemoteDataSource.checkout(bookPurchaseProduct)
    }

    override fun download(myLibraryBookItem: MyLibraryBookItem): Single<Unit> {
        return booksMyLibraryRemoteDataSource
            .download(Integer.parseInt(myLibraryBookItem.cid))
    }

    /**
     * Stays false until loadBooksWithCache has filled cachedBooks; matching is by cid only.
     */
    override fun contains(book: MyLibraryItem?): Boolean =
        book != null && cachedBooks?.any { it.cid == book.cid } == true

    /**
     * A missing id becomes an error Single instead of a network call.
     */
    override fun renewLicense(book: Book): Single<BookRenewLicense> {
        return book
            .id
            ?.let { id ->
                purchaseRemoteDataSource.renewLicense(id)
            } ?: Single.error(Exception("Book id can not be null."))
    }

    override fun getLicense(book: Book, isWOTL: Boolean): Single<License> {
        val url = book.content
        val wotlUrl = book.wotlContent

        // The WOTL content id is used only if requested and present. For example, isWOTL true with
        // a null wotlContent id falls back to the content id, and if both are missing the result
        // is "", which gives the "No content" error.
        val licenseUrl =
            if (isWOTL && wotlUrl?.id != null)
                wotlUrl.id
            else
                url?.id ?: ""

        return if (licenseUrl.isNullOrEmpty()) {
            Single.error(Exception("No content"))
        } else {
            licenseRemoteDataSource.getLicense(licenseUrl ?: "")
        }
    }

    override fun getPagedResultStateValue(): Resource<BookPagedResult> =
        pagedResultState

    override fun observeBooks(): Resource<BookPagedResult> = pagedResultState

    /** The store is known to have books for this user, once isAvailable has answered so. */
    override fun hasLoaded(): Boolean = (availabilityState as? Resource.Loaded<Boolean>)?.data == true

    /**
     * Runs synchronously and blocks the caller while the featured, just-added and unfiltered
     * queries run in turn.
     */
    override fun refresh() {
        Timber.tag(TAG)
        Timber.d("loadBooksForBannerSync")

        try {
            // Tablets need 4 banner books, other devices 3; the same value is also passed as
            // queryBooks' page argument.
            val size = if (DisplayUtils.isTablet()) 4 else 3

            val result = queryBooks(
                size, null, NewspaperFilters.defaultBooksFilter(),
                listOf(BookCategory.featured)
            ).flatMap { fillFeaturedBooks(it, size) }
                .blockingGet()

            // Fewer books than needed empties the banner instead of showing a partial one.
            books = if ((result.books?.size ?: 0) < size) emptyList() else {
                result.books ?: emptyList()
            }
        } catch (t: Throwable) {

            Timber.tag(TAG)
            Timber.i(t.message ?: "")
        }
    }

    /**
     * All three must hold: the user is not restricted, books are enabled in the configuration, and
     * a books URL is set.
     */
    private fun canLoadBooks(): Boolean =
        !ServiceLocator.getInstance().getUserSettings().isRestricted()
                && ServiceLocator.getInstance().getAppConfiguration().books.enabled == true
                && !ServiceUrls.booksUrl.value.isNullOrEmpty()

    private fun queryBooks(
        page: Int,
        q: String?,
        filter: NewspaperFilter,
        mapping: List<BookCategory>
    ): Single<BookPagedResult> {
        // A non-null q goes to loadPage as the page address, not as a search text.
        return if (q != null) {
            booksRemoteDataSource.loadPage(page, q)
        } else {
            // Each optional filter value is wrapped as a one-item list, or left null when absent.
            val bisacMapping = filter.filterParams?.bisac?.let { listOf(it) }

            val geocodesMapping = filter.region?.code?.let { listOf(it) }

            // A subject rule is sent only when both subjectRuleId and subjectRuleName are set.
            val subjectMapping = filter.filterParams?.let {
                val min = it.subjectRuleId
                val max = it.subjectRuleName
                if (min != null && max != null) {
                    listOf(Pair(min, max))
                } else {
                    null
                }
            }

            val skipEximbooks = filter.filterParams?.skipEximbooks?.let { listOf(it) }

            val onlyFreeBooks = filter.filterParams?.onlyFreeBooks?.let { listOf(it) }

            booksRemoteDataSource
                .searchBooks(
                    pageNumber = page,
                    q = "",
                    bisac = bisacMapping,
                    skipEximbooks = skipEximbooks,
                    onlyFreeBooks = onlyFreeBooks,
                    geocodesRule = geocodesMapping,
                    subjectRule = subjectMapping,
                    filters = mapping
                )
        }
    }

    private fun loadBooksWithCache(
        page: Int,
        q: String?,
        currentFilter: NewspaperFilter,
        bookFunction: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>
    ): Single<BookPagedResult> {
        // Books with an effective license are fetched once and kept for later calls
        val licensedBooks: Single<List<Book>> = cachedBooks?.let { Single.just(it) }
            ?: purchaseRemoteDataSource
                .getEffectiveLicenses()
                .flatMapObservable { Observable.fromIterable(it) }
                .concatMapSingle { bookId -> getBook(bookId) }
                .toList()
                .doOnSuccess { cachedBooks = it }

        // Licence errors are swallowed, and the licensed list itself is discarded, so page loading
        // goes on either way; this step only fills cachedBooks first.
        return licensedBooks
            .onErrorResumeNext { _: Throwable -> Single.just(emptyList<Book>()) }
            .flatMap {
                // The local store lookup runs lazily, on the thread of the surrounding chain.
                Single.fromCallable { booksLocalDataSource.getCached(page, q, currentFilter) }
            }
            .flatMap(
                CachedResultMapper(
                    bookFunction,
                    page,
                    q,
                    currentFilter,
                    this
                )
            )
    }

    companion object {
        private val TAG = "DefaultBooksRepository"
    }

    /**
     * Serves the stored page when it has items; otherwise it runs the given remote query and
     * stores its result under the same page, query and filter.
     */
    private class CachedResultMapper(
        private val bookFunction: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>,
        private val page: Int,
        private val q: String?,
        private val currentFilter: NewspaperFilter,
        private val release: DefaultBooksRepository
    ) : Function<BookPagedResult, Single<BookPagedResult>> {

        override fun apply(cachedBookPagedResult: BookPagedResult): Single<BookPagedResult> {
            // An empty stored page counts as a miss, so a stored empty result is fetched again on
            // every call.
            return if (cachedBookPagedResult.items.isNotEmpty()) {
                Single.just(cachedBookPagedResult)
            } else {
                bookFunction(page, q, currentFilter)
                    .doOnSuccess { release.booksLocalDataSource.put(page, q, currentFilter, it) }
            }
        }
    }

    /**
     * Returns the first list with enough books. For example, with size 4, 2 featured books try
     * just-added; if that also has fewer than 4, the unfiltered query is returned whatever its
     * size, and refresh then applies its own size check.
     */
    private fun fillFeaturedBooks(featured: BookPagedResult, size: Int): Single<BookPagedResult> {
        val count = featured.books?.size ?: 0

        return if (count < size) {
            queryBooks(size, null, NewspaperFilters.defaultBooksFilter(), listOf(BookCategory.justadded))
                .flatMap { justAdded ->
                    if ((justAdded.books?.size ?: 0) < size) {
                        queryBooks(size, null, NewspaperFilters.defaultBooksFilter(), emptyList())
                    } else {
                        Single.just(justAdded)
                    }
                }
        } else {
            Single.just(featured)
        }
    }
}
