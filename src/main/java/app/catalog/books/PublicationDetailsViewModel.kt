/*
 * Backs a publication details screen with a ViewModel: it loads one catalog title with its
 * masthead, works out the reader's access to it, and exposes issues, favourite state and
 * supplements as LiveData. loadPublication is the entry point. It subscribes to event-bus events,
 * the bundle loader and the issue cache, and then calls updateUiState, which builds the orderState
 * that refreshAccessState, updateEditionMode, addSubscription and isFreeAccess read. Until
 * updateUiState runs, those methods find no orderState and do nothing or treat access as unknown.
 * onCleared disposes the Rx subscriptions and removes the forever-observer that loadPublication
 * registers.
 */
package app.catalog.books

import app.db.CatalogRepository
import io.reactivex.disposables.Disposable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import app.ui.IssueAccessState
import app.ui.NullableBox
import app.ui.OrderHelper
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.combine
import app.ui.getData
import app.ui.isIdle
import app.ui.isSuccess
import timber.log.Timber
import events.EventBus
import app.config2.AppConfiguration
import app.api.MyNewspapersRepository
import app.api.SubscriptionRequests
import app.api.fetchMastheadInfo
import app.fallback.ErrorFallback
import app.di2.AppComponent2
import app.reader.toolbar.CatalogUpdatedEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.LogoutEvent
import app.reader.toolbar.SubscriptionChangedEvent
import app.tortenex.IssueDateProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import app.subscriptions.SubscriptionRepository
import app.catalog.CatalogFilterCache
import app.catalog.LatestIssuesRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import subscription.CatalogBundleLoader
import subscription.filterInAnyPublications
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

class PublicationDetailsViewModel(
    private val bundleRepository: CatalogBundleLoader,
    private val resourcesManager: ResourceProvider,
    private val appConfiguration: AppConfiguration,
    private val serviceManager: ServiceManager
) : ViewModel() {

    /**
     * Kept so onCleared can remove the observer, because observeForever is not tied to any
     * lifecycle.
     */
    private var serviceObserver: Observer<Service>? = null
    private var disposable: Disposable? = null
    /**
     * Rebuilt on every updateUiState call. It stays null before the first call, so reads of it are
     * guarded.
     */
    private var orderState: OrderHelper.OrderState? = null
    /**
     * Counted as one of the access conditions in isFreeAccess.
     */
    private var isSubscribing: Boolean = false
    /**
     * Assigned in loadPublication only when a service resolves, so every read is guarded by
     * isInitialized.
     */
    private lateinit var latestIssuesSubject: BehaviorSubject<Resource<List<CatalogItem>>>
    var publicationDetails: PublicationDetails? = null
    private var lastIssueDate: Date? = null
    private var issueFetcher: IssueDateProvider? = null

    /**
     * Looks up the service named by publicationDetails.preferredServiceName.
     */
    fun getService(): Service? = serviceManager.getService(publicationDetails?.preferredServiceName)

    /**
     * Falls back to the app's default service, which can itself be null, as the null checks in
     * callers show.
     */
    fun getServiceOrDefault() = getService() ?: AppComponent2.get().serviceManager.defaultService

    /**
     * Both initializers run while publicationDetails is still null, so they start null. currentCid
     * is later set by onLatestIssuesLoaded.
     */
    private var currentCid: String? = publicationDetails?.cid
    private var currentTitle: String? = publicationDetails?.title
    var query: String = ""
    val canSubscribe: Boolean = true
    val canFavorite: Boolean = true
    val currentNewspaper = MutableLiveData<CatalogItem>()
    /**
     * Starts in the idle state, so observers see a value before any load.
     */
    val issuesLiveData = MutableLiveData<Resource<List<CatalogItem>>>()
        .apply { value = Resource.IdleState() }
    val supplements = MutableLiveData<List<HubItem.Newspaper>>()
    val regionalEditions = MutableLiveData<List<HubItem.Newspaper>>()
    private val editionModeEnabled = MutableLiveData<Boolean>()
    private val loadingState = MutableLiveData<Boolean>()
    private val showDownloadError = MutableLiveData<Boolean>()
    private val showLoading = MutableLiveData<Boolean>()
    private val favoriteStatus = MutableLiveData<FavoriteStatus>()
    private val progressVisible = MutableLiveData<Boolean>(false)
    private val statusMessage = MutableLiveData<String>()
    private val refreshRequested = MutableLiveData<Boolean>()
    private val serviceState = MutableLiveData<Service>()
    val disposables = CompositeDisposable()
    private val helper = MyNewspapersRepository()
    private var newspaperRepository = AppComponent2.get().catalogRepository
    /**
     * Kept apart from disposables so refreshBundles can drop its own pending subscription without
     * touching the event listeners.
     */
    private val downloadDisposables = CompositeDisposable()
    /**
     * Gates refreshRequested in loadPublication, so a bundle list update only asks for a refresh
     * while the screen is visible.
     */
    var isVisible = AtomicBoolean(false)
    /**
     * Read once at construction. A later change to the configured mode does not reach
     * fetchSupplements.
     */
    private val sortOrder = appConfiguration.publicationSettings.supplementsSortMode
    private val downloadListener = SubscriptionStateConsumer(this)

    /** True once the signed-in reader's stored profile holds an active subscription. */
    var hasActiveSubscription = false

    /** Told each time the subscription state above is updated. */
    val subscriptionUpdated = MutableLiveData<Boolean>()
    /**
     * Lower bound, in days, of the window the issue cache reaches back.
     */
    val minDaysToShow = 31
    /**
     * The lazy delegate fixes the window the first time getIssueCache is called. A later change to
     * lastIssueDate does not resize it.
     */
    private val issueCacheHolder: LatestIssuesRepository by lazy {
        // Reach back at least minDaysToShow days, or as far as the last known issue date
        val days = lastIssueDate?.let { since ->
            val d = (Date().time - since.time) / (1000 * 60 * 60 * 24)
            // Whole days, with the fraction dropped, plus two. An issue dated 40.6 days ago gives
            // 40 + 2 = 42, and max(31, 42) = 42. One dated 10 days ago gives 12, which is raised
            // to 31.
            d.toInt() + 2
        } ?: minDaysToShow
        LatestIssuesRepository(max(minDaysToShow, days), 2)
    }
    /**
     * Fed from latestIssuesSubject in loadPublication and exposed read-only through items.
     */
    private val recentIssuesLiveData = MutableLiveData<Resource<List<CatalogItem>>>()
        .apply { value = Resource.IdleState() }
    /**
     * True only when publications are restricted and a restriction other than None is set.
     * fetchSupplements then returns an empty list.
     */
    private val hubSuppressed = AppComponent2.get().appConfiguration
        .run { publicationSettings.restricted && publicationSettings.restriction != AppConfiguration.Option.None }

    override fun onCleared() {
        serviceObserver?.let {
            serviceState.removeObserver(it)
        }
        disposables.clear()
        downloadDisposables.clear()
        // Stops the issue provider's listeners before the cache behind it is cleared.
        issueFetcher?.run { subscriptions.clear(); issueSubscriptions.clear() }
        if (AppComponent2.get().appConfiguration.hotspotSettings.enabled) {
            AppComponent2.get().hotspotController.stop()
        }
        // getIssueCache goes through the lazy delegate, so this builds the cache if nothing
        // touched it before clearing.
        getIssueCache().clear()

        disposable?.let {
            it.dispose()
        }
    }

    /**
     * Replaces orderState with a fresh snapshot for the given cid. A service chosen through
     * serviceState wins over the default.
     */
    fun updateUiState(cid: String) {
        val e: OrderHelper.OrderState = OrderHelper.OrderState()
        e.issueCode = cid
        e.service = serviceState.value ?: getServiceOrDefault()
        // Uses the access state the service already carries, and fetches the status only when
        // there is none.
        e.serviceDetails = e.service?.accessState ?: SubscriptionRequests.getSubscriptionStatus(e.service)
        // isRequested is true when a stored subscription exists for this issue code and service.
        // updateEditionMode copies it into editionModeEnabled.
        e.isRequested = SubscriptionRepository.findSubscription(e.issueCode, e.service) != null
        orderState = e
    }

    fun loadPublication(cid: String) {
        // The previous title's provider stops listening before the new one starts.
        issueFetcher?.run { subscriptions.clear(); issueSubscriptions.clear() }
        // Each loaded title gets its own provider over the shared issue cache.
        issueFetcher = IssueDateProvider(cid, getIssueCache())
        val serv = getServiceOrDefault()
        if (serv != null) {
            latestIssuesSubject = getIssueCache().getIssueSubject(serv to cid)
        }

        disposables.add(
            EventBus.listen(CatalogUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadNewspaper(cid) }
        )
        disposables.add(
            EventBus.listen(OrderHelper.OrderChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshAccessState() }
        )
        disposables.add(
            EventBus.listen(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateUiState(cid)
                    refreshAccessState()
                    updateEditionMode()
                }
        )
        disposables.add(
            EventBus.listen(LogoutEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateUiState(cid)
                    refreshAccessState()
                    updateEditionMode()
                }
        )
        disposables.add(
            EventBus.listen(SubscriptionChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateUiState(cid)
                    refreshAccessState()
                    updateEditionMode()
                }
        )
        // Only a successful list state on a visible screen asks the UI to refresh. Failures and
        // loading states are ignored.
        disposables.add(bundleRepository.listState.subscribe {
            if (it.isSuccess && isVisible.get()) {
                refreshRequested.value = true
            }
        })
        if (::latestIssuesSubject.isInitialized) disposables.add(
            latestIssuesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { recentIssuesLiveData.postValue(it) }
        )
        // bundleRepository.refresh runs on a computation thread. loadNewspaper starts on the main
        // thread only after it completes, so the title loads against refreshed bundles. This
        // subscribe has no error handler, so a failing refresh reaches RxJava's global error
        // handler and the title is not loaded.
        disposables.add(
            Completable.fromAction { bundleRepository.refresh() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadNewspaper(cid) }
        )
        if (AppComponent2.get().appConfiguration.hotspotSettings.enabled) {
            disposables.add(AppComponent2.get().hotspotController.observe(downloadListener))
        }
        // Each service and cid pair emitted by issuesRequest is passed to the cache, which loads
        // more only when needed.
        disposables.add(issuesRequests.subscribe { getIssueCache().loadAllIfNeeded(it) })
        // Must run before updateEditionMode so that orderState exists for it to read.
        updateUiState(cid)
        updateEditionMode()

        // Re-evaluate the access state whenever the selected service changes
        var currentService = getServiceOrDefault()
        serviceObserver = Observer<Service> { service ->
            if (service != currentService) {
                currentService = service
                updateUiState(cid)
                refreshAccessState()
                updateEditionMode()
            }
        }.also {
            serviceState.observeForever(it)
        }
    }

    /**
     * Returns true only when none of the access conditions holds. For example, freeAccessDisabled
     * alone, or a free title, makes the result false.
     */
    fun isFreeAccess(): Boolean {
        val state = orderState
        val accessState: IssueAccessState? = state?.serviceDetails
        val freeAccessDisabled = appConfiguration.publicationSettings.freeAccessDisabled
        val isFree = currentNewspaper.value?.free == true
        val isSubscribed = accessState?.isSubscribed() == true
        // Needs both the flag and a positive count. hasIssues true with issueCount 0 counts as no
        // issues.
        val hasIssues = accessState?.hasIssues == true && accessState.issueCount > 0
        // Holds the title's cid and, for a child title, its parent cid in front of it. Bundle
        // checks match either one.
        val list: MutableList<String> = ArrayList()
        currentCid?.let {
            list.add(it)
        }
        currentNewspaper.value?.let {
            if (it.hasParent()) {
                it.parentCid?.let { parentCid ->
                    list.add(0, parentCid)
                }
            }
        }
        var hasBundle = false
        // Once one granted bundle matches, the remaining ones are skipped.
        accessState?.bundles?.forEach { bundleAccess ->
            if (!hasBundle) {
                val bundlesResource = bundleRepository.bundlesState.value

                // Finds the loaded bundle with the granted id and tests whether it covers any cid
                // in the list. A missing bundle state counts as no match.
                hasBundle = bundlesResource?.data?.filter { bundle ->
                    bundle.id == bundleAccess.bundleId
                }?.filterInAnyPublications(list, true) ?: false
            }
        }
        // Checks the subscription list against the cids, using the loaded bundles. No list yet
        // counts as not subscribed.
        val inSubscription: Boolean = bundleRepository.let { bLoader ->
            bLoader.listState.value?.data?.let {
                it.existAnyPublications(list, true, bLoader.bundlesState.value.getData())
            } ?: false
        }
        val hasBundleAccess: Boolean
        // Filtered bundles are consulted only when the subscription list did not already grant
        // access.
        if (!inSubscription) {
            val inBundle: Boolean = bundleRepository.filteredBundles.value?.data?.filterInAnyPublications(list, true) ?: false
            hasBundleAccess = inBundle || hasBundle
        } else hasBundleAccess = true
        val hasAccess = accessState?.hasAccess == true
        val hasAccessKey = appConfiguration.publicationSettings.accessKey.isNotEmpty()
        return !(freeAccessDisabled or isSubscribing or isFree or isSubscribed or hasIssues or hasBundleAccess or hasAccess or hasAccessKey)
    }

    /**
     * Yields an empty list when the hub is suppressed or the catalog query fails, so callers never
     * get an error.
     */
    fun fetchSupplements(newspaper: CatalogItem, type: SectionType): Single<List<HubItem.Newspaper>> {
        if (hubSuppressed) {
            return Single.just(emptyList())
        }
        val filter = NewspaperFilterFactory.createDefault()
        // Sets the matching relation on the filter and records whether the results are regional
        // editions.
        val isRegional = when (type) {
            SectionType.SUPPLEMENTS -> false.also { filter.supplementsOf = newspaper }
            SectionType.REGIONAL_EDITIONS -> true.also { filter.regionalEditionsOf = newspaper }
        }
        // Restricts the query to the newspaper's own service when that name resolves.
        if (newspaper.getServiceName() != null) {
            val service = AppComponent2.get().serviceManager.getService(newspaper.getServiceName())
            if (service != null) {
                filter.setService(service)
            }
        }
        filter.loadAll = true
        filter.setSortType(if (appConfiguration.publicationSettings.sortByOrder) NewspaperFilter.FilterType.Order else NewspaperFilter.FilterType.Rate)
        return AppComponent2.get().catalogRepository
            .getNewspapers(filter)
            .map { newspapers ->
                when {
                    // Forced title sort is checked first and overrides sortOrder. After that,
                    // Default sorts by title, Date sorts by date, and any other mode sorts by
                    // order with title as the tie-break.
                    AppComponent2.get().appConfiguration.publicationSettings.forceTitleSort ->
                        newspapers.sortedWith(CatalogRepository.TitleComparator())
                    sortOrder == AppConfiguration.SortMode.Default ->
                        newspapers.sortedWith(CatalogRepository.TitleComparator())
                    sortOrder == AppConfiguration.SortMode.Date ->
                        newspapers.sortedWith(CatalogRepository.DateComparator())
                    else -> newspapers.sortedWith(CatalogRepository.SortOrderComparator().then(CatalogRepository.TitleComparator()))
                }
            }
            .map { newspapers ->
                newspapers.map { d ->
                    HubItem.Newspaper(d, true, isRegional, false)
                }
            }
            .onErrorReturn { emptyList() }
    }

    fun refreshBundles(onLoaded: () -> Unit) {
        try {
            // Clearing first drops any earlier pending callback, so only the newest onLoaded can
            // fire.
            downloadDisposables.clear()
            // Set to null after its first call, so onLoaded runs at most once even if
            // combineLatest keeps emitting.
            var callback: (() -> Unit)? = onLoaded
            bundleRepository.refresh()
            val listState = bundleRepository.listState
            val filteredBundles = bundleRepository.filteredBundles
            // combineLatest emits only after both sources have emitted at least once.
            val combined = Observable.combineLatest(listState, filteredBundles,
                BiFunction<Resource<*>, Resource<*>, Resource<*>> { res1, res2 ->
                    @Suppress("UNCHECKED_CAST")
                    (res1 as Resource<Any?>).combine(res2 as Resource<Any?>)
                }).observeOn(AndroidSchedulers.mainThread())
            downloadDisposables.add(combined.subscribe {
                if (it.isSuccess) {
                    callback?.invoke()
                    callback = null
                }
            })
        } catch (e: Exception) {
            Timber.d(e)
            // When setup throws, the caller is still released through onLoaded.
            onLoaded()
        }
    }

    fun loadNewspaper(cid: String?) {
        // A null cid is passed on as an empty string.
        val newspaperSingle = newspaperRepository.loadItem(cid.orEmpty())
        // A failed masthead fetch becomes an empty box, so the zip below still delivers the
        // newspaper.
        val mastheadSingle = fetchMastheadInfo(getServiceOrDefault(), cid.orEmpty())
            .map { mh -> NullableBox.of(mh) }
            .onErrorReturn { NullableBox.of(null) }
        val zipped = Single.zip(newspaperSingle, mastheadSingle) { newspaper, masthead ->
            newspaper.value?.masthead = masthead.value
            newspaper
        }
            .observeOn(AndroidSchedulers.mainThread())
        // The result is null on error, so a failed load leaves the current state unchanged.
        val subscription = zipped.subscribe { result, _ ->
            if (result != null) {
                result.value?.let { item ->
                    currentNewspaper.value = item
                    // Published with the last argument false, matching the settled state that
                    // toggleFavorite emits.
                    favoriteStatus.value = FavoriteStatus(item.isFavorite, item.title ?: "", false)
                    getServiceOrDefault()?.let { ser ->
                        cid?.let { id ->
                            val pair = ser to id
                            val cache = getIssueCache()
                            val issues = cache.getIssueSubject(pair).value
                            // Only request the first page when nothing has been loaded yet
                            if (issues.getData()?.isNotEmpty() != true && issues.isIdle) {
                                getIssueCache().observeFirstPage(pair, NewspaperListLoadedHandler(this@PublicationDetailsViewModel))
                            }
                        }
                    }
                }
            }
        }
        disposables.add(subscription)
    }

    fun onLatestIssuesLoaded(resource: Resource<out List<CatalogItem>>) {
        // Picks the item with the most pages. For page counts 12, 40 and 24, it loads the 40-page
        // issue. Ties keep list order, because the sort is stable.
        if (resource is Resource.SuccessState && resource.data.isNotEmpty()) {
            val cid = resource.data.sortedWith { o: CatalogItem, o1: CatalogItem ->
                compareValues(o1.pageCount, o.pageCount)
            }.first().cid
            currentCid = cid
            cid?.let {
                loadPublication(it)
            }
        }
    }

    fun loadLatestPublication() {
        // A known cid is loaded directly. Otherwise the default service's latest issues are
        // queried.
        currentCid?.let {
            loadPublication(it)
        } ?: run {
            val serv = AppComponent2.get().serviceManager.defaultService
            serv?.let {
                // The latest issues of the service's titles; the service carries the user.
                val filter = NewspaperFilter(NewspaperFilter.NewspaperFilterOption.LatestTorteNex)
                    .apply {
                        setSortType(NewspaperFilter.FilterType.Date)
                        setService(it)
                    }
                val result = CatalogFilterCache(null).fetchCatalog(filter, NewspaperListLoadedHandler(this@PublicationDetailsViewModel))
                // A result returned at once is handled immediately. A null result triggers nothing
                // here.
                result?.let { resource ->
                    onLatestIssuesLoaded(resource)
                }
            }
        }
    }

    fun addSubscription(withRequest: Boolean) {
        if (withRequest) {
            // With no orderState yet, nothing is sent and no LiveData changes.
            orderState?.let { e ->
                SubscriptionRepository.addSubscriptionAsync(
                    e.issueCode, false, true,
                    true, e.service, object : SubscriptionRepository.SubscriptionCallback {
                        override fun onSuccess() {
                            showDownloadError.value = true
                        }

                        override fun onFailure(message: String?) {
                            statusMessage.value = message ?: ""
                        }

                    })
            }
        } else {
            // Without a request, the same flag is set at once, as on a successful request.
            showDownloadError.value = true
        }
    }

    fun updateEditionMode() {
        orderState?.let { e ->
            editionModeEnabled.value = e.isRequested
        }
    }

    fun refreshAccessState() {
        // Each emission stores the new access state in orderState, if one exists, and asks the UI
        // to refresh.
        val accessStates = SubscriptionRequests.observeService(serviceState.value ?: getServiceOrDefault())
        disposables.add(accessStates.subscribe { state ->
            orderState?.serviceDetails = state
            refreshRequested.value = true
        })
    }

    fun getIssueCache(): LatestIssuesRepository = issueCacheHolder

    /** The issues shown, newest first, as get-issue-dates lists them. */
    val items: LiveData<Resource<List<CatalogItem>>> get() = recentIssuesLiveData
    val favorite: LiveData<FavoriteStatus> get() = favoriteStatus
    /**
     * The cid from publicationDetails wins over the cid chosen from the latest issues.
     */
    val publicationCid: String? get() = publicationDetails?.cid ?: currentCid
    /**
     * A PublishSubject replays nothing, so requests emitted before loadPublication subscribes are
     * lost.
     */
    private val issuesRequests = PublishSubject.create<Pair<Service, String>>()

    fun currentService(): Service? = getServiceOrDefault()

    /** Asks for more issues of a service and title as the list nears its end. */
    fun issuesRequest(): PublishSubject<Pair<Service, String>> = issuesRequests

    /** Adds the title to the reader's favourites, or takes it out, and keeps the new state. */
    fun toggleFavorite() {
        // Does nothing until loadNewspaper has set a current newspaper.
        val item = currentNewspaper.value ?: return
        val add = !item.isFavorite
        // Emits the old state with the last argument true while the request runs.
        favoriteStatus.value = FavoriteStatus(item.isFavorite, item.title ?: "", true)
        // The item's flag changes only on success. On failure, the old state is emitted again with
        // the last argument false.
        disposables.add(helper.updateMyNewspaper(getServiceOrDefault(), item, add)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ item.isFavorite = add; favoriteStatus.value = FavoriteStatus(add, item.title ?: "", false) },
                { favoriteStatus.value = FavoriteStatus(item.isFavorite, item.title ?: "", false) }))
    }

    /**
     * Chooses which filter relation and regional flag fetchSupplements applies.
     */
    enum class SectionType {
        SUPPLEMENTS,
        REGIONAL_EDITIONS
    }

    /**
     * getService reads preferredServiceName, and publicationCid reads cid.
     */
    data class PublicationDetails(
        val cid: String?,
        val title: String?,
        val preferredServiceName: String?,
        val isSubscribeButtonEnabled: Boolean,
        val forceDownload: Boolean,
        val editionMode: Boolean,
        val date: String?
    )
}
