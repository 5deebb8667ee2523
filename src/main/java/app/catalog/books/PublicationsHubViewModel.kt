package app.catalog.books

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import account.store.BookRepository
import app.api.MyNewspapersRepository
import app.api.TrialEligibilityService
import app.catalog.BrazeCardsRepository
import app.catalog.CatalogFilterCache
import app.catalog.FeaturedRepositoryProvider
import app.catalog.PublicationsStateHolder
import app.catalog.SearchViewModel
import app.catalog2.CatalogRegistry
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.feed.FeedRepository
import app.library3.LibraryItem
import app.logging.ErrorLogger
import app.permissions.PermissionHelper
import app.permissions.notifications.NotificationPermissionChecker
import app.reader.toolbar.CatalogRemovedEvent
import app.reader.toolbar.CatalogUpdatedEvent
import app.reader.toolbar.FavoritesRemovedEvent
import app.reader.toolbar.FeaturedRemovedEvent
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.LogoutEvent
import app.reader.toolbar.NewspaperChangedEvent
import app.reader.toolbar.StatusChangedEvent
import app.reader.toolbar.SubscriptionChangedEvent
import app.reader.toolbar.SubscriptionUpdatedEvent
import app.sync.ActiveState
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.isLoading
import billing.BillingService
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import events.EventBus
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The publications hub: the sections configured for the hub (the reader's titles, top lists,
 * latest issues, categories, books, downloaded issues and content-card banners), each loaded from
 * the current service's catalog and rebuilt into one list whenever any of them changes.
 */
class PublicationsHubViewModel(
    val appConfiguration: AppConfiguration,
    val searchRepository: SearchViewModel,
    val resourceProvider: ResourceProvider,
    val permissionHelper: PermissionHelper,
    val feedRepository: FeedRepository,
    val deepLinkHandler: DeepLinkHandler,
    val notificationPermissionChecker: NotificationPermissionChecker,
    val bookRepository: BookRepository,
    val activeState: ActiveState,
    val brazeRepository: BrazeCardsRepository
) : PublicationsViewModelBase() {

    /** The refresh spinner and the Edit mode of the hub. */
    val uiState: LiveData<UiState>
        get() = uiStateData

    /** What the screen shows outside the list. */
    sealed class ViewEffect {
        /** Open the catalog list behind this filter. */
        class ShowFilter(val filter: NewspaperFilter) : ViewEffect()

        /** Open the issue picker of a product, on a date when the filter sorts by date. */
        class ShowDate(val productId: String?, val filter: NewspaperFilter?, val date: Date?) : ViewEffect()

        class OpenNewspaper(val value: CatalogItem) : ViewEffect()

        class OpenDocument(val value: Document) : ViewEffect()

        /** deepLink is the parsed link when the app knows it; otherwise link opens outside. */
        class OpenDeepLink(val link: String, val deepLink: DeepLinkItem?) : ViewEffect()

        /** The trial offer: a long trial shows the eligibility alert, otherwise the product. */
        class ShowTrial(val isLong: Boolean, val productId: String?) : ViewEffect()

        class ShowEligibility(val isUnlimited: Boolean, val isExpired: Boolean) : ViewEffect()

        /** Ask for the permission to post notifications. */
        object RequestNotificationsPermission : ViewEffect()

        object Dismiss : ViewEffect()
    }

    /** Actions handed to the model from outside its own callbacks. */
    sealed class Action {
        class DeepLink(val url: String, val item: DeepLinkItem?) : Action()
    }

    /** Where the trial offer stands: not yet offered, offered and waiting, or taken up. */
    enum class TrialLinkStatus { None, Shown, Started }

    data class Title(val text: String)

    var title = Title("")
        private set

    var isHome: Boolean = false

    /** The hub lets the reader remove titles from the favorites section. */
    val canEdit: Boolean
        get() = appConfiguration.features.favoritesEnabled

    val billingHelper = TrialBillingHelper(BillingService(resourceProvider.context))

    /** The hub sections, rebuilt on every change. */
    val listData = MutableLiveData<Resource<List<HubItemView<*>>>>()

    private val publicationsStateFlow =
        MutableStateFlow<Resource<List<HubItemView<*>>>>(Resource.IdleState())

    /** The hub sections as a flow, for the list and its loading status. */
    val publicationsState: StateFlow<Resource<List<HubItemView<*>>>>
        get() = publicationsStateFlow

    private val viewEffectsFlow = MutableSharedFlow<ViewEffect>(extraBufferCapacity = 16)

    val viewEffects: Flow<ViewEffect>
        get() = viewEffectsFlow

    val trialEligibility = MutableLiveData<TrialEligibilityResponse>()

    var trialLinkStatus = TrialLinkStatus.None
        private set

    private val disposables = CompositeDisposable()
    private val started = HashSet<String>()
    private val catalogCache = CatalogFilterCache(FeaturedRepositoryProvider())
    private val categories = PublicationsStateHolder()
    private var magazinesTitle = ""
    private var newspapersTitle = ""
    private var libraryItems: List<LibraryItem> = emptyList()
    private var books: Resource<List<HubItem>> = Resource.IdleState()
    private var booksNextPage: String? = null
    /** An availability check of the book store is running. */
    private var checkingBooks = false
    private var loadRequested = false

    override fun onCleared() {
        disposables.clear()
        catalogCache.clearAll()
        categories.clearAll()
        billingHelper.connection.stop()
        super.onCleared()
    }

    private fun currentService(): Service? = AppComponent2.get().serviceManager.currentService

    /** Runs the setup only once per model; the fragment asks again on every new view. */
    private fun once(key: String, setup: () -> Unit) {
        if (started.add(key)) setup()
    }

    private fun <T : Any> onEvent(type: Class<T>, handler: (T) -> Unit) {
        disposables.add(
            EventBus.listen(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handler(it) }, ErrorLogger)
        )
    }

    fun emit(effect: ViewEffect) {
        viewEffectsFlow.tryEmit(effect)
    }

    fun dispatch(action: Action) {
        when (action) {
            is Action.DeepLink -> emit(ViewEffect.OpenDeepLink(action.url, action.item))
        }
    }

    /** Favorites and featured titles changed: their sections load again. */
    fun setupPublicationEventListeners() = once("publications") {
        onEvent(FavoritesRemovedEvent::class.java) { reload() }
        onEvent(FeaturedRemovedEvent::class.java) { reload() }
    }

    /** Taps on hub items go to the screen through selectedItem. */
    fun setToolbarClickListener() = once("toolbar") {
        onEvent(NewspaperChangedEvent::class.java) { reload() }
    }

    /** A new or removed catalog, or another signed-in service, reloads the whole hub. */
    fun setupCatalogEventListeners() = once("catalog") {
        onEvent(CatalogUpdatedEvent::class.java) { reload() }
        // A catalog fetched afresh (as a pull to refresh asks) lists its titles in every section.
        onEvent(SubscriptionUpdatedEvent::class.java) { catalogCache.clearResults(); categories.clearAll(); reload() }
        onEvent(CatalogRemovedEvent::class.java) { reloadCatalog() }
        onEvent(LoginEvent::class.java) { reloadCatalog() }
        onEvent(LogoutEvent::class.java) { reloadCatalog() }
    }

    /** Subscribing or unsubscribing a title changes the favorites section. */
    fun setupCublicationEditListeners() = once("edit") {
        onEvent(SubscriptionChangedEvent::class.java) { reload() }
    }

    /** The image server can change with the session; thumbnails are rebuilt with it. */
    fun setupResourceUpdateListeners() = once("resources") {
        disposables.add(
            session.UserSession.getSubject()
                .distinctUntilChanged { a, b -> a.baseUrl == b.baseUrl }
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reload() }, ErrorLogger)
        )
    }

    /** While services load the hub shows its refresh spinner. */
    fun setupCatalogLoadingListeners() = once("loading") {
        onEvent(LoadingEvent::class.java) {
            setRefreshing(true)
            reload()
        }
    }

    /** A change of the reader's access status refills the sections that depend on it. */
    fun setArticleTabsRefillFeatureSubscription() = once("status") {
        onEvent(StatusChangedEvent::class.java) { reload() }
    }

    /** Content cards for this device are shown as banners at the top of the hub. */
    fun setupBrazeCardsSubscription() = once("braze") {
        try {
            @Suppress("UNCHECKED_CAST")
            brazeRepository.braze.subscribeToContentCardsUpdates(
                brazeRepository.cardsListener as com.braze.events.IEventSubscriber<com.braze.events.ContentCardsUpdatedEvent>
            )
            brazeRepository.braze.requestContentCardsRefresh()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        viewModelScope.launch {
            brazeRepository.cardsState.collect { reload() }
        }
    }

    /** Asks for the notifications permission once, when the settings call for it. */
    fun initializeNotificationsPermissionFlow() = once("notifications") {
        if (notificationPermissionChecker.shouldShowNotificationsRequest()) {
            emit(ViewEffect.RequestNotificationsPermission)
        }
    }

    /**
     * Reads the hub arguments and loads the sections. The two titles head the top magazines and
     * top newspapers sections.
     */
    fun loadCatalog(args: Bundle, magazines: String, newspapers: String) {
        magazinesTitle = magazines
        newspapersTitle = newspapers
        val titleText = args.getString(ARG_TITLE)
            ?: if (isHome) resourceProvider.getString(R.string.navigation_home) else ""
        title = Title(titleText)
        loadRequested = true
        fetchCoreData(isUserInteracted = false)
    }

    /** Fetches the catalog afresh, forgets every loaded section and loads the hub again. */
    fun reloadCatalog() {
        CatalogRegistry.getOrCreateCatalog(currentService(), true)
        catalogCache.clearResults()
        categories.clearAll()
        books = Resource.IdleState()
        booksNextPage = null
        loadRequested = true
        fetchCoreData(isUserInteracted = true)
    }

    override fun refresh() {
        setRefreshing(true)
        reloadCatalog()
    }

    fun reload() {
        if (loadRequested) rebuildItems()
    }

    /**
     * Loads what the hub is built from. An interaction by the reader also asks the service for the
     * trial eligibility again.
     */
    fun fetchCoreData(isUserInteracted: Boolean) {
        if (!loadRequested) return
        rebuildItems()
        if (isUserInteracted) {
            checkTrialEligibility()
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        val state = uiStateData.value ?: UiState(isRefreshing = false, isEditing = false)
        if (state.isRefreshing != refreshing) {
            uiStateData.value = state.copy(isRefreshing = refreshing)
        }
    }

    override fun onLibraryItemsChanged(items: List<LibraryItem>?, reloadBooks: Boolean) {
        libraryItems = items.orEmpty()
        if (reloadBooks) {
            books = Resource.IdleState()
            booksNextPage = null
        }
        reload()
    }

    /**
     * Rebuilds the hub from the configured sections. Every section that is not loaded yet starts
     * loading and calls back here when it has.
     */
    fun rebuildItems() {
        val service = currentService()
        if (service == null) {
            listData.value = Resource.ErrorState(resourceProvider.getString(R.string.error_contacting_server), true)
            publicationsStateFlow.value = Resource.ErrorState("", true)
            setRefreshing(false)
            return
        }
        val items = ArrayList<HubItemView<*>>()
        val titles = LinkedHashSet<CatalogItem>()
        var loading = false
        var failed = 0
        var sections = 0

        val banners = brazeRepository.cardsState.value
        if (banners.isNotEmpty()) {
            items.add(HubItemView.Banners(banners))
        }

        for (section in PubHubConfiguration.pubHubConfiguration.items) {
            val filter = sectionFilter(section, service) ?: when (section.type) {
                Type.Categories, Type.CategoryButtons -> {
                    sections++
                    val state = categories.load { rebuildItems() }
                    loading = loading || state.isLoading
                    if (state is Resource.ErrorState) failed++
                    val list = state.dataOrNull().orEmpty()
                    if (list.isNotEmpty()) {
                        section.title?.let { items.add(HubItemView.Header(it, "", null)) }
                        items.add(HubItemView.Categories(list.map { HubItem.Category(it) }, null))
                    }
                    null
                }
                Type.MyDownloaded -> {
                    val downloaded = libraryItems.map { CatalogItem.fromIssue(it) }
                    if (downloaded.isNotEmpty()) {
                        items.add(HubItemView.Header(section.title ?: resourceProvider.getString(R.string.downloaded), "", null))
                        items.add(HubItemView.Publications(downloaded.map { HubItem.Newspaper(it, isBookmarkable = false) }, null))
                    }
                    null
                }
                Type.Books -> {
                    sections++
                    loadBooks()
                    loading = loading || books.isLoading
                    val list = books.dataOrNull().orEmpty()
                    if (list.isNotEmpty()) {
                        val booksFilter = NewspaperFilters.defaultBooksFilter()
                        booksFilter.setTitle(section.title ?: resourceProvider.getString(R.string.books))
                        items.add(HubItemView.Header(booksFilter.title.orEmpty(), "", booksFilter))
                        items.add(HubItemView.Books(
                            if (booksNextPage != null) list + HubItem.Loader else list,
                            booksFilter, booksNextPage, false
                        ))
                    }
                    null
                }
                else -> null
            } ?: continue

            sections++
            val result = catalogCache.fetchCatalog(filter) { rebuildItems() }
            loading = loading || result.isLoading
            if (result is Resource.ErrorState) failed++
            val newspapers = result?.dataOrNull().orEmpty()
            if (newspapers.isNotEmpty()) {
                titles.addAll(newspapers)
                items.add(HubItemView.Header(sectionTitle(section, filter), "", filter))
                items.add(HubItemView.Publications(
                    newspapers.map { HubItem.Newspaper(it, isBookmarkable = section.type != Type.LatestIssues) },
                    filter
                ))
            }
        }

        val state: Resource<List<HubItemView<*>>> = when {
            items.isNotEmpty() -> if (loading) Resource.LoadingState(items) else Resource.SuccessState(items, false)
            loading -> Resource.LoadingState()
            sections > 0 && failed == sections ->
                Resource.ErrorState(resourceProvider.getString(R.string.error_contacting_server), true)
            else -> Resource.SuccessState(items, false)
        }
        listData.value = state
        publicationsStateFlow.value = state
        if (!loading) setRefreshing(false)
    }

    /** The catalog filter of a section that lists titles, or null for the other kinds. */
    private fun sectionFilter(section: Section, service: Service): NewspaperFilter? {
        // Latest issues without a configured sort are listed newest first.
        val sort = if (section.sort == null && section.type == Type.LatestIssues) {
            NewspaperFilter.FilterType.Date
        } else {
            section.sort.toNewspaperFilterSortType()
        }
        val filter = when (section.type) {
            Type.MyPublications -> NewspaperFilter(NewspaperFilter.NewspaperFilterOption.Favorites)
            Type.Recommended, Type.HotSpot -> NewspaperFilter(NewspaperFilter.NewspaperFilterOption.Featured)
            Type.LatestIssues -> NewspaperFilter(NewspaperFilter.NewspaperFilterOption.LatestTorteNex)
            Type.TopNewspapers -> NewspaperFilters.topNewspapers(sort)
            Type.TopMagazines -> NewspaperFilters.topMagazines(sort)
            Type.All -> NewspaperFilters.forAll().apply {
                val cidFilter = section.cidFilter
                cids = if (cidFilter is CidFilter.Cid) cidFilter.cid.split(",") else emptyList()
            }
            else -> return null
        }
        filter.sortType = sort
        filter.setService(service)
        filter.setTitle(sectionTitle(section, filter))
        return filter
    }

    private fun sectionTitle(section: Section, filter: NewspaperFilter): String = section.title ?: when (section.type) {
        Type.TopMagazines -> magazinesTitle
        Type.TopNewspapers -> newspapersTitle
        Type.MyPublications -> resourceProvider.getString(R.string.my_publication)
        else -> filter.title.orEmpty()
    }

    /**
     * Loads the first page of books when the store has books and none are loaded yet; while that
     * is not known, the store is asked, and the hub is built again once it has books.
     */
    private fun loadBooks() {
        if (books !is Resource.IdleState) return
        if (bookRepository.hasLoaded()) {
            loadMoreBooks(null)
        } else if (!checkingBooks) {
            checkingBooks = true
            disposables.add(
                bookRepository.isAvailable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ available ->
                        checkingBooks = false
                        if (available) rebuildItems()
                    }, {
                        checkingBooks = false
                        ErrorLogger.log(it)
                    })
            )
        }
    }

    /** Loads the page of books the continuation token names (the row's next page); null loads the first. */
    fun loadMoreBooks(query: String?) {
        if (books.isLoading) return
        val restart = query == null || books is Resource.IdleState
        val loaded = if (restart) emptyList() else books.dataOrNull().orEmpty().filter { it !is HubItem.Loader }
        books = books.loading()
        disposables.add(
            bookRepository.searchBooks(NewspaperFilters.defaultBooksFilter(), query, BOOKS_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    booksNextPage = result.nextPage
                    books = Resource.SuccessState(loaded + result.books.map { HubItem.SingleBook(it) }, false)
                    rebuildItems()
                }, {
                    ErrorLogger.log(it)
                    books = books.error("", true)
                    rebuildItems()
                })
        )
    }

    /** A tapped banner or card link: the app's own links open inside, others outside. */
    fun openDeepLink(id: String, url: String) {
        brazeRepository.cards.firstOrNull { it.id == id }?.logClick()
        emit(ViewEffect.OpenDeepLink(url, deepLinkHandler.parse(url)))
    }

    /** Asks the service whether the reader may start a trial, and offers it when so. */
    fun checkTrialEligibility() {
        disposables.add(
            TrialEligibilityService(AppComponent2.get().serviceManager).getEligibility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ trialEligibility.value = it }, ErrorLogger)
        )
    }

    override fun onTrialEligibilityChanged() {
        val eligibility = trialEligibility.value ?: return
        if (eligibility.eligible && trialLinkStatus == TrialLinkStatus.None) {
            trialLinkStatus = TrialLinkStatus.Shown
            emit(ViewEffect.ShowEligibility(isUnlimited = false, isExpired = false))
        }
    }

    /** The trial product was bought in the store: its product screen follows. */
    fun onTrialProductPurchased(productId: String) {
        trialLinkStatus = TrialLinkStatus.Started
        emit(ViewEffect.ShowTrial(isLong = false, productId = productId))
    }

    fun setStatusToWaiting(status: TrialLinkStatus) {
        trialLinkStatus = status
    }

    /** Removes a title from the reader's favorites; the favorites section reloads after it. */
    override fun removeFromFavorites(newspaper: CatalogItem) {
        val service = currentService() ?: return
        disposables.add(
            MyNewspapersRepository().updateMyNewspaper(service, newspaper, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    catalogCache.clearResults()
                    rebuildItems()
                }, ErrorLogger)
        )
    }

    companion object {
        const val ARG_TITLE = "title"

        /** Books a page of the hub's books row brings. */
        const val BOOKS_PAGE_SIZE = 10
    }
}
