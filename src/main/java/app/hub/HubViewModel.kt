/*
 * Holds the hub screen's state and drives its loading. loadNewspapers builds a NewspaperFilter
 * from latest-issue and favorites mode and passes it to CatalogFilterCache. handleNewspapers then
 * swaps the IssueDateProvider for the top newspaper, registers collectionsObserver and computes a
 * SelectionState off the main thread with HubLoadCallable before publishing it to hubLiveData.
 * mergeNewspapers folds collection updates into that data as latest issues, and onNewspapersLoaded
 * fills per-cid issue lists. Every write to hubLiveData uses setValue, so these methods must run
 * on the main thread. onCleared releases each subscription holder and the forever observer.
 */
package app.hub

import app.calendar.BaseViewModel
import app.catalog.CatalogFilterCache
import app.catalog.LatestIssuesRepository
import app.catalog.load.CatalogLoader
import app.collections2.CollectionsViewModel
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.tortenex.IssueDateProvider
import app.permissions.notifications.NotificationPermissionChecker
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.getData
import app.ui.hasData
import app.ui.toLoading
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.collection.ItemCollection
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import rxutil.Subscribers
import selection.SelectionState

class HubViewModel(
    resourcesManager: ResourceProvider,
    showRequestNotificationPermissionUseCase: NotificationPermissionChecker
) : BaseViewModel() {

    val resources = resourcesManager
    val notificationPermissionUseCase = showRequestNotificationPermissionUseCase
    val appConfiguration: AppConfiguration
    var collection: Collection? = null
    val disposables2: CompositeDisposable
    val newspaperRepository: CatalogFilterCache
    val latestIssuesLimiter: LatestIssuesRepository
    /**
     * Selects the LatestTorteNex filter in loadNewspapers and feeds the HubItem flags.
     * LoadServiceRunnable may overwrite the value set in init.
     */
    var isLatestIssueMode: Boolean
    val sortOrder: AppConfiguration.SortMode
    /**
     * Reset to None in init and by ClearStateRunnable.
     */
    var state: HubViewModel.SheetState
    val isAllSection: Boolean
    /**
     * Starts from the favorites feature switch. It matters only while isLatestIssueMode is false.
     */
    var favoritesMode: Boolean
    var serviceTitle: String? = null
    var cachedAllFlag: Boolean? = null
    /**
     * Replaced whenever the top newspaper's cid changes, after its subscriptions are cleared.
     */
    var lastIssueCache: IssueDateProvider? = null
    var searchModel: CollectionsViewModel
    /**
     * The hub content. Success, loading and error results from several methods all land here.
     */
    val hubLiveData: MutableLiveData<Resource<SelectionState>>
    val rssFeedLoader: CatalogLoader
    val feedTitlesLiveData: MutableLiveData<Resource<List<String>>>
    val hubStateLiveData: MutableLiveData<HubState>
    val multiIssueLiveData: MutableLiveData<Boolean>
    val countLiveData: MutableLiveData<Int>
    var pendingFlag: Boolean? = null
    /**
     * Kept in a field so that exactly this instance can be removed before re-registering and in
     * onCleared. observeForever never removes it on its own.
     */
    private val collectionsObserver = Observer<Resource<ItemCollection>> { allIssuesCollections ->
        mergeNewspapers(allIssuesCollections)
    }

    init {
        // Assigned first because CollectionsViewModel below is built with it.
        appConfiguration = AppComponent2.getInstance().appConfiguration
        disposables2 = CompositeDisposable()
        state = HubViewModel.SheetState.None
        favoritesMode = AppComponent2.getInstance().appConfiguration.features.favoritesEnabled
        val catalogCache = CatalogFilterCache(null)
        newspaperRepository = catalogCache
        val limiter = LatestIssuesRepository(
            resourcesManager.getInteger(R.integer.publications_latest_issues_count),
            2
        )
        latestIssuesLimiter = limiter
        sortOrder = AppComponent2.getInstance().appConfiguration
            .publicationSettings
            .sortOrder
        val searchVm = CollectionsViewModel(resourcesManager, appConfiguration)
        // Collections for the current service load at construction. The subscription goes into
        // searchVm.disposables, which onCleared clears.
        searchVm.initialize("", null, null)
        val service = AppComponent2.getInstance().serviceManager.currentService
        if (service != null) {
            val data = Subscribers.subscribeSilently(searchVm.loadCollections(service, null))
            searchVm.disposables.add(data)
        }
        searchModel = searchVm
        // Starts in latest-issue mode, so the first load uses LatestTorteNex unless
        // LoadServiceRunnable has changed the flag.
        isLatestIssueMode = true
        val firstPanel = PubHubConfiguration.oem_home.items.firstOrNull()
        // False when the home configuration has no panels, since firstPanel is then null.
        isAllSection = firstPanel?.type == Type.All
        hubLiveData = MutableLiveData()
        rssFeedLoader = CatalogLoader(resourcesManager)
        feedTitlesLiveData = MutableLiveData()
        hubStateLiveData = MutableLiveData()
        multiIssueLiveData = MutableLiveData()
        countLiveData = MutableLiveData()
    }

    /**
     * Clears each holder's subscriptions separately (own, loader, repository, limiter, issue
     * cache, search model) and removes the forever observer, which would otherwise keep this view
     * model reachable.
     */
    override fun onCleared() {
        disposables2.clear()
        val loader = rssFeedLoader
        loader.disposables.clear()
        loader.feedRequests.clear()
        newspaperRepository.clearAll()
        latestIssuesLimiter.clear()
        val cache = lastIssueCache
        if (cache != null) {
            cache.subscriptions.clear()
            cache.issueSubscriptions.clear()
        }
        searchModel.collectionsState.removeObserver(collectionsObserver)
        searchModel.disposables.clear()
        super.onCleared()
    }

    /**
     * Reads the configuration on every call, so a changed setting is picked up without recreating
     * the view model.
     */
    fun isRssEnabled(): Boolean {
        return AppComponent2.getInstance().appConfiguration
            .publicationSettings
            .rssEnabled
    }

    /**
     * Only the PublicationsRSSFeed hub type loads a feed. Titles reset to Idle at once, and the
     * callback uses postValue, which works from any thread.
     */
    fun loadRssFeed() {
        if (getHubType() == AppConfiguration.HubType.PublicationsRSSFeed) {
            feedTitlesLiveData.value = Resource.IdleState()
            rssFeedLoader.loadRssFeed { feed -> feedTitlesLiveData.postValue(feed) }
        }
    }

    /**
     * Synchronized against concurrent callers. state pairs the service that requested the load
     * with the cid whose issues are in result.
     */
    @Synchronized
    fun onNewspapersLoaded(
        result: Resource<List<CatalogItem>>,
        state: Pair<Service, String>
    ) {
        val service = AppComponent2.getInstance().serviceManager.currentService
        // A result for a service that is no longer current is dropped, so it cannot overwrite the
        // new service's hub.
        if (state.first != service) {
            return
        }
        if (result is Resource.ErrorState) {
            // An error replaces the whole hub content, even content already shown.
            hubLiveData.value = Resource.ErrorState("", true)
        }
        if (result is Resource.SuccessState) {
            val currentData = hubLiveData.value.getData()
            if (currentData != null) {
                val newspapers = result.data
                // Issues are stored per cid even if publishing waits for other cids below.
                currentData.issuesByCid[state.second] =
                    newspapers
                        .map { HubItem.Newspaper(it, false) }
                // Publish only once every newspaper of the hub has its issues
                val allLoaded = currentData.newspapers
                    .all { currentData.issuesByCid[it.newspaper.cid] != null }
                // For example, with hub newspapers A and B, A's result only fills its entry; B's
                // result completes the map and publishes.
                if (allLoaded) {
                    hubLiveData.value = Resource.SuccessState(currentData, false)
                }
            } else {
                // Issues that arrive before any hub data exists are reported as an error.
                hubLiveData.value = Resource.ErrorState("", true)
            }
        }
    }

    /**
     * Returns silently without a fallback service. Otherwise it builds one request and hands the
     * result, cached or fetched, to handleNewspapers.
     */
    fun loadNewspapers() {
        val service = ErrorFallback.service
        if (service == null) {
            return
        }
        var title = resources.getString(R.string.newspaper_details_label)
        // An empty label falls back to the placeholder string.
        if (title.length == 0) {
            title = resources.getString(R.string.newspaper_details_label_placeholder)
        }
        val firstPanel = PubHubConfiguration.oem_home.items.firstOrNull()
        // The restrict flags below are false exactly when the first panel's cidFilter is
        // CidFilter.All.
        val isSingleCid = firstPanel?.cidFilter is CidFilter.All
        // Latest-issue mode takes priority over favorites, and both take priority over the All
        // catalog.
        val request = if (isLatestIssueMode) {
            NewspaperFilter(
                NewspaperFilter.NewspaperFilterOption.LatestTorteNex
            ).apply {
                setSortType(NewspaperFilter.FilterType.Date)
            }
        } else if (favoritesMode) {
            NewspaperFilter(
                NewspaperFilter.NewspaperFilterOption.Favorites
            ).apply {
                // Favorites follow configured order when the hub type is None and date order
                // otherwise.
                val filterType = if (appConfiguration
                        .publicationSettings
                        .hubType === AppConfiguration.HubType.None
                ) {
                    NewspaperFilter.FilterType.Order
                } else {
                    NewspaperFilter.FilterType.Date
                }
                setSortType(filterType)
            }
        } else {
            NewspaperFilter(
                NewspaperFilter.NewspaperFilterOption.All
            ).apply {
                setSortType(NewspaperFilter.FilterType.Order)
            }
        }
        request.setService(service)
        request.setTitle(title)
        request.regionCode = service.getRegion()
        request.restrictToSection = !isSingleCid
        request.restrictToCids = !isSingleCid
        val finalRequest = request
        // The callback handles a later result. A non-null return value is handled at once, so one
        // call can reach handleNewspapers twice.
        newspaperRepository.fetchCatalog(finalRequest) { result ->
            handleNewspapers(result, finalRequest)
        }?.let {
            handleNewspapers(it, request)
        }
    }

    fun getHubType(): AppConfiguration.HubType {
        return AppComponent2.getInstance().appConfiguration
            .publicationSettings
            .hubType
    }

    /**
     * Folds a collections update into the current hub data as its latestIssues list.
     */
    fun mergeNewspapers(result: Resource<*>) {
        val currentData = hubLiveData.value.getData()
        // The collections carry catalog items when they list issues; other entries are skipped.
        var fetchedList = (result.data as? List<*>)?.filterIsInstance<CatalogItem>()
        if (fetchedList != null) {
            // isListEmpty is true when the hub already shows more than one newspaper; no data
            // counts as zero.
            val isListEmpty = (currentData?.newspapers?.size ?: 0) > 1
            if (currentData != null) {
                if (AppComponent2.getInstance().appConfiguration.features.favoritesEnabled) {
                    // One issue per newspaper, unless that leaves a single one
                    val unique = fetchedList.distinctBy { it.cid }
                    // Deduplication by cid is kept only if more than one issue remains. For
                    // example, [A1, A2] would shrink to [A1] and stays as is, while [A1, A2, B1]
                    // becomes [A1, B1].
                    if (unique.size > 1) {
                        fetchedList = unique
                    }
                }
                currentData.latestIssues = fetchedList.map {
                    HubItem.Newspaper(
                        it,
                        !isLatestIssueMode ||
                                isListEmpty
                    )
                }
            }
        }
        // hubLiveData is written even when the update carries no catalog items or no hub data
        // exists.
        hubLiveData.value = result.map(currentData) as Resource<SelectionState>
    }

    /**
     * Handles one catalog result. Data triggers a background rebuild of the hub, while loading and
     * error results only change the status shown.
     */
    fun handleNewspapers(
        result: Resource<List<CatalogItem>>,
        request: NewspaperFilter
    ) {
        val handled = result.data?.let { items ->
            val currentData = hubLiveData.value
            // Side setup runs only when nothing is shown yet or the shown newspaper list is empty.
            val shouldUpdate = if (currentData != null && currentData.hasData) {
                currentData.data?.newspapers?.isEmpty() == true
            } else {
                true
            }
            if (shouldUpdate) {
                multiIssueLiveData.postValue(items.size > 1)
                val top = items.firstOrNull()
                if (top != null) {
                    val lastId = lastIssueCache?.catalogId
                    // A new top cid clears the old provider's subscriptions before replacing it,
                    // so two providers never stay subscribed.
                    if (lastId != top.cid) {
                        lastIssueCache?.let {
                            it.subscriptions.clear()
                            it.issueSubscriptions.clear()
                        }
                        lastIssueCache = IssueDateProvider(
                            top.cid,
                            latestIssuesLimiter
                        )
                    }
                }
                if (getHubType() != AppConfiguration.HubType.PublicationsRSSFeed &&
                    getHubType() != AppConfiguration.HubType.None
                ) {
                    // Removing before adding keeps a single registration when this runs again.
                    searchModel.collectionsState.removeObserver(collectionsObserver)
                    searchModel
                        .collectionsState
                        .observeForever(collectionsObserver)
                }
            }
            val compositeDisposable = disposables
            // The rebuild runs whether or not shouldUpdate held, and the subscription goes into
            // disposables, not disposables2.
            val subscription = Single.fromCallable(HubLoadCallable(this, items, request, 0))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { combined ->
                    hubLiveData.value = Resource.SuccessState(combined as SelectionState, false)
                }
            compositeDisposable.add(subscription)
            // Makes the block non-null, so a null handled means result had no data.
            Unit
        }
        if (handled == null) {
            // Loading keeps the shown data marked as loading, and an error replaces it. Any other
            // data-less state leaves hubLiveData unchanged.
            if (result is Resource.LoadingState) {
                hubLiveData.value = hubLiveData.value.toLoading()
            } else if (result is Resource.ErrorState) {
                hubLiveData.value = Resource.ErrorState("", true)
            }
        }
    }

    /**
     * Clears only latestIssuesLimiter before reloading, and resets the RSS loader's states to Idle
     * so loadRssFeed starts fresh.
     */
    fun resetAndReload() {
        latestIssuesLimiter.clear()
        loadNewspapers()
        emitReadyState()
        val loader = rssFeedLoader
        loader.filteredState = Resource.IdleState()
        loader.namesState = Resource.IdleState()
        loadRssFeed()
    }

    fun emitReadyState() {
        hubStateLiveData.value = HubState.ReadyState()
    }

    /**
     * Bottom-sheet state. Only None is assigned in this class.
     */
    enum class SheetState {
        None,
        Opened,
        Closed
    }

    /** The handlers' form of refreshAll. */
    fun refreshAll() = refreshAll(this)

    companion object {
        // Unlike resetAndReload, this empties newspaperRepository rather than latestIssuesLimiter
        // before reloading, and leaves the RSS feed alone.
        fun refreshAll(self: HubViewModel) {
            self.newspaperRepository.clearAll()
            self.loadNewspapers()
            self.emitReadyState()
        }
    }
}
