/*
 * Builds the list of purchase offers for an issue or a set of CIDs. It combines three sources:
 * bundles from the bundle loader, the latest catalog issues and the issues loaded for each CID.
 * `paymentOptions` must be set before `refreshState` runs, because every source is keyed by the
 * CIDs and issue date taken from it. `refreshState` starts the loads. Each load's callback calls
 * `refreshBundles`, which waits until all three sources hold a result, then filters the bundles
 * against the response's products. It either loads store products first or builds the items right
 * away with `buildItems`, and posts them to `itemsResult`. Event-bus, bundle-state and
 * product-load subscriptions share one `CompositeDisposable`, which is cleared in `onCleared`.
 */
package app.purchase

import app.analytics.AnalyticsTracker
import billing.BillingService
import app.bundles.BundleItem
import app.catalog.CatalogFilterCache
import app.catalog.LatestIssuesRepository
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.orders.IssueRepository
import app.payment.PaymentDelegate
import app.payment.PurchaseViewModel
import app.ui.Resource
import app.ui.ResourceProvider
import app.di2.AppComponent2
import app.ui.getData
import app.ui.hasResult
import app.ui.isError
import app.ui.isLoading
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem
import provider.PurchaseSubmitter
import subscription.CatalogBundleLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import events.EventBus
import app.reader.toolbar.CatalogUpdatedEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.SubscriptionUpdatedEvent
import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import java.util.Date

/**
 * ViewModel for displaying available bundle, latest issues, single issues and newspapers.
 */
class BundlePaymentViewModel(
    private val bundleRepository: CatalogBundleLoader,
    resourcesManager: ResourceProvider,
    issueRepository: IssueRepository,
    billingService: BillingService,
    appConfiguration: AppConfiguration,
    inAppDataSource: PurchaseSubmitter,
    userSettings: UserSettings,
    private val paymentDataDelegate: PaymentDelegate,
    analyticsTracker: AnalyticsTracker
) : PurchaseViewModel(
    issueRepository,
    billingService,
    appConfiguration,
    inAppDataSource,
    resourcesManager,
    userSettings,
    paymentDataDelegate,
    analyticsTracker
) {

    /**
     * Payment preview options to select.
     * @property cids full list of available CIDs to show.
     */
    data class BundlePaymentOptions(
        val getIssueResponse: GetIssuesResponse?,
        val cids: List<String>?,
        val notAllowBuyingSingleIssue: Boolean,
        val showSingleIssueAsLatest: Boolean
    ) {
        /** Same as [getIssueResponse]. */
        val issueResponse: GetIssuesResponse?
            get() = getIssueResponse
    }

    /**
     * Holds every subscription made here: the event-bus listeners, each `bundlesState`
     * subscription from `loadIssues` and each product load. All of them are disposed in
     * `onCleared`.
     */
    private val disposables = CompositeDisposable()

    init {
        // The offers follow the catalog and the account's subscriptions, and a sign-in to another
        // service than the order's.
        disposables.add(EventBus.listen(CatalogUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServiceChangeHandler(this)::invoke))
        // A subscription change runs the handler built around this ViewModel on the main thread.
        disposables.add(EventBus.listen(SubscriptionUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServiceRefreshHandler(this)::invoke))
        // A login event is dropped while `paymentOptions` is null; otherwise
        // `ServiceChangedPredicate` built from the options decides whether the state is reloaded.
        disposables.add(EventBus.listen(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .filter { event -> paymentOptions?.let { ServiceChangedPredicate(it)(event) } ?: false }
            .subscribe { refreshState() })
    }

    /**
     * Falls back to an empty response while no options are set, so the base class always gets a
     * non-null value.
     */
    override val _getIssueResponse: GetIssuesResponse
        get() = paymentOptions?.getIssueResponse ?: GetIssuesResponse()

    /**
     * Payment preview options to select.
     */
    var paymentOptions: BundlePaymentOptions? = null

    /**
     * Fetches the latest-issues catalog with the service-bound filter built in `loadIssues`; its
     * results are dropped in `resetAndRefresh` after an error and in `onCleared`.
     */
    private val issueLoader = CatalogFilterCache(null)
    /**
     * Caches issue lists keyed by service and CID, sized by an integer resource; single entries
     * are invalidated after errors.
     */
    private val issueCache = LatestIssuesRepository(
        maxIssues = resourcesManager.getInteger(R.integer.publications_latest_issues_count)
    )


    /**
     * Replaced first by the state `fetchCatalog` returns, then by the state its callback delivers.
     */
    private var latestIssues: Resource<List<CatalogItem>>? = Resource.IdleState()

    // Map of CIDs to loaded issues by CID.
    private var issuesByCid = LinkedHashMap<String, Resource<List<CatalogItem>>>()

    // Display list of bundle items and single newspapers.
    val itemsResult = MutableLiveData<Resource<List<BundleItem<*>>>>()

    var statusMessage = MutableLiveData<String>()

    /**
     * Runs after every source callback. A map with no CIDs passes the per-CID check, since `all`
     * on an empty collection is true.
     */
    private fun refreshBundles() {
        val hasBundles = bundleRepository.bundlesState.value.hasResult
        val hasIssues = issuesByCid.values.all { it.hasResult }
        val hasLatest = latestIssues.hasResult

        if (!hasBundles || !hasIssues || !hasLatest) return

        val cids = getCids()

        val bundlesState = bundleRepository.bundlesState.value ?: Resource.SuccessState(emptyList(), false)
        val response = paymentOptions?.getIssueResponse
        // Store products carrying a bundle id are attached to that bundle. The others become
        // single-issue products further down.
        val singleIssuesWithProduct = response?.products?.filter { it.bundleId != null }
        val singleIssuesWithNoProduct = response?.products?.filter { it.bundleId == null }

        // When the bundle state holds no data, the method returns and nothing is posted.
        val bundles = bundlesState.getData()?.filter { bundle ->
            val correspondingBundleProduct = singleIssuesWithProduct?.find { it.bundleId == bundle.id }

            when {
                // A matching product keeps the bundle even if it is hidden or misses the CIDs. The
                // product is written into the bundle object itself.
                correspondingBundleProduct != null -> {
                    bundle.product = correspondingBundleProduct
                    true
                }
                bundle.isHidden -> false
                // With no CIDs, only priced non-issue bundles stay. Otherwise a bundle stays if it
                // is an issue bundle or has a price, and `containsCids` accepts the CIDs; e.g. a
                // free issue bundle for CID "a" is kept when cids is ["a"].
                cids == emptyList<String>() -> !bundle.isIssueBundle && bundle.price() > 0f
                else -> (bundle.isIssueBundle || bundle.price() > 0f) && bundle.containsCids(*cids.toTypedArray())
            }
        } ?: return

        val bundleProductIds = bundles.mapNotNull { it.sku() }

        // Unbundled product SKUs come first, followed by bundle SKUs; null SKUs are skipped.
        val productIds =
            (singleIssuesWithNoProduct?.mapNotNull { singleIssue -> singleIssue.sku } ?: emptyList()) + bundleProductIds

        if (productIds.isNotEmpty()) {
            // Load all SKUs; the items are built with their prices.
            val observer = paymentDataDelegate.loadProducts(productIds)
                .subscribe(BundleIssuesUpdater(response, bundles, this, singleIssuesWithNoProduct ?: emptyList(), bundlesState)::invoke)
            // Kept in `disposables` so a load still running when the ViewModel is cleared is
            // disposed.
            disposables.add(observer)
        } else {
            // Without any SKU there is nothing to load, so items are built at once. `postValue`
            // hands the value to the main thread, whichever thread the callback ran on.
            itemsResult.postValue(
                bundlesState.map(
                    buildItems(
                        bundles = bundles,
                        products = singleIssuesWithNoProduct,
                        response = response
                    )
                )
            )
        }
    }

    /**
     * Prepares list of [BundleItem] out of [bundles] and [products].
     * List may contain issues, newspapers and bundles.
     */
    internal fun buildItems(
        bundles: List<Bundle>,
        products: List<IapProduct>?,
        response: GetIssuesResponse?
    ): List<BundleItem<*>> {
        // Each stage below removes the bundles it used from this copy, so a bundle appears in at
        // most one item. The caller's list is not changed.
        val itemsLeft = bundles.toMutableList()
        val workingList = mutableListOf<BundleItem<*>>()

        val cids = getCids()
        val issueDate = getIssueDate()

        // Latest issues item
        val freeBundles =
            itemsLeft.filter { !it.isIssueBundle && it.includesLatestIssues && it.isAvailable(getIssueDate()) }
                .sortedBy { it.price() }

        // Non-issue bundles that include latest issues and are available on the issue date,
        // cheapest first, are merged into one `LatestIssues` item.
        if (freeBundles.isNotEmpty()) {
            val issues = latestIssues.getData() ?: emptyList()
            // The requested CIDs' catalog items are moved to the front, carrying the response's
            // issue date.
            val items = createNewspaperItems(issues, cids, issueDate)

            workingList += BundleItem.LatestIssues(freeBundles, items)
            itemsLeft.removeAll(freeBundles)
        }

        // Single issue item.
        when {
            // No single-issue item is added; single-issue bundles are not picked up by any later
            // stage either.
            paymentOptions?.notAllowBuyingSingleIssue == true -> { }

            // Each unbundled product becomes its own item. Issue bundles stay in `itemsLeft` for
            // the later stages.
            !products.isNullOrEmpty() -> {
                // Show single issues of the products.
                products.forEach { product ->
                    workingList += BundleItem.SingleIssueProduct(
                        product,
                        response,
                        paymentOptions?.showSingleIssueAsLatest ?: false
                    )
                }
            }

            else -> {
                // Show the single issue of the response CID.
                paymentOptions?.getIssueResponse?.cid()?.let { cid ->
                    val date = getIssueDate()
                    // Only single-issue issue bundles are candidates, in the order they were
                    // passed in.
                    val issuePurchases = itemsLeft.filter { it.isIssueBundle && it.isSingleIssue() }
                    // Stops at the first bundle that is removed from the remaining items.
                    issuePurchases.any { bundle ->
                        var info = bundle.newspapers.first { it.cid == cid }
                        // When the response names another date, a duplicate carries it, so the
                        // bundle's own newspaper entry keeps its date.
                        if (info.issueDate != date && date != null) {
                            info = info.duplicate()
                            info.issueDate = date
                        }
                        workingList += BundleItem.SingleIssue(
                            info,
                            bundle,
                            paymentOptions?.showSingleIssueAsLatest ?: false
                        )
                        // `remove` returns true here because every candidate came from
                        // `itemsLeft`.
                        itemsLeft.remove(bundle)
                    }
                }
            }
        }

        // Add single Newspaper items.
        getCids().forEach { cid ->
            val issues = issuesByCid[cid].getData()
            // CIDs whose issues are missing or empty get no single-newspaper item; their bundles
            // stay for the all-CIDs stage.
            if (!issues.isNullOrEmpty()) {

                // Bundle with this CID.
                val itemsInBundle = itemsLeft
                    // Offer only single newspaper issues.
                    .filter {
                        // Keeps available bundles that are either multi-issue issue bundles or
                        // non-issue bundles covering one CID. They must also list this CID or
                        // "all".
                        it.isAvailable(getIssueDate()) &&
                                (it.isIssueBundle && !it.isSingleIssue() || !it.isIssueBundle && it.cids().size == 1) &&
                                it.newspapers.firstOrNull { info -> info.cid == cid || info.cid == "all" } != null
                    }
                    // Deem the price of the bundle as price of the issue.

                    .filter {
                        // A bundle passes if either its newspaper entry or the bundle itself has a
                        // price; e.g. entry 0 with bundle price 4.99 passes.
                        val newspaper = it.newspapers.firstOrNull { info -> info.cid == cid || info.cid == "all" }

                        //when the newspaper is not found in the bundle,
                        // look at the bundle price
                        (newspaper?.price ?: 0f) > 0f || it.price() > 0f
                    }
                    .mapNotNull {
                        val newspaper = it.newspapers.firstOrNull { info -> info.cid == cid || info.cid == "all" }

                        val newspaperPrice = newspaper?.price ?: 0f

                        // A non-issue bundle with a zero entry price gets the bundle price written
                        // into the entry, which the sort below reads. With entry 0 and bundle
                        // 4.99, the pair sorts at 4.99. Issue bundles keep their entry price.
                        if(!it.isIssueBundle && newspaperPrice <= 0f) {
                            newspaper?.price = it.price()
                        }

                        // Removal happens while mapping, so later CIDs and the all-CIDs stage no
                        // longer see this bundle.
                        itemsLeft.remove(it)

                        newspaper?.let { info -> it to info }
                    }
                    // Sort by the price.
                    .sortedBy { it.second.price }

                // Null CIDs and date leave the issue list in its loaded order, with no date
                // change.
                if (itemsInBundle.isNotEmpty()) {
                    // Create a single newspaper item.
                    val items = createNewspaperItems(issues, null, null)

                    workingList += BundleItem.SingleNewspaper(itemsInBundle, items)
                }
            }
        }

        // Accessible all CIDs item.
        val resultCids = getCids()
        val resultIssueDate = getIssueDate()

        val allCidsItems = mutableListOf<BundleItem.AllCidsBundle>()
        // Remaining available non-issue bundles are grouped by their sorted CID list, so ["b","a"]
        // and ["a","b"] share a group.
        val sameCidsBundles = itemsLeft
            .filter { !it.isIssueBundle && it.isAvailable(getIssueDate()) }
            .groupBy { it.cids().sorted() }

        sameCidsBundles.forEach {
            val sortedGroup = it.value
                .sortedBy { bundle -> bundle.price() }

            // Newspaper items come from the first bundle of the group in its original order, not
            // the cheapest one.
            val sortedNewspaperItems =
                createNewspaperItems(
                    it.value.first().catalogItems, resultCids,
                    resultIssueDate
                )

            allCidsItems.add(BundleItem.AllCidsBundle(sortedGroup, sortedNewspaperItems))

            itemsLeft.removeAll(it.value)
        }

        // Groups are ordered by their cheapest bundle; a group starting at 4.99 goes before one
        // starting at 9.99.
        if (allCidsItems.size > 1) {
            allCidsItems.sortBy { it.bundles.first().price() }
        }

        workingList += allCidsItems

        // Separator and footer are added only when there is at least one offer, so an empty result
        // stays empty.
        if (workingList.isNotEmpty()) {
            workingList += BundleItem.Separator()
            workingList += BundleItem.Footer()
        }

        return workingList
    }

    private fun createNewspaperItems(
        list: List<CatalogItem>,
        resultCids: List<String>?,
        resultDate: Date?
    ): List<HubItem.Newspaper> {
        // Requested CIDs are inserted at a running front index, and all other items are appended.
        // With list [x,a,y,b] and CIDs [a,b], the result is [a,b,x,y].
        val newspaperItems = mutableListOf<HubItem.Newspaper>()
        var newspaperItemsIndex = 0
        list.forEach { i ->
            when {
                resultCids != null && i.cid in resultCids -> {
                    var mi = i
                    // Cloning leaves the loaded catalog item with its own date.
                    if (resultDate != null && i.issueDate != resultDate) {
                        mi = i.clone() as CatalogItem
                        mi.issueDate = resultDate
                    }

                    newspaperItems.add(
                        newspaperItemsIndex,
                        HubItem.Newspaper(mi)
                    )
                    newspaperItemsIndex++
                }
                else -> newspaperItems.add(HubItem.Newspaper(i))
            }

        }
        return newspaperItems
    }

    /** The store product id that buys [item]: the product's SKU or that of its cheapest bundle. */
    fun productIdOf(item: BundleItem<*>): String? = when (item) {
        is BundleItem.SingleIssueProduct -> item.product.sku
        is BundleItem.SingleIssue -> item.bundle.sku()
        is BundleItem.LatestIssues -> item.bundles.firstOrNull()?.sku()
        is BundleItem.AllCidsBundle -> item.bundles.firstOrNull()?.sku()
        is BundleItem.SingleNewspaper -> item.bundles.firstOrNull()?.first?.sku()
        else -> null
    }

    /** The title shown for [item]: the product name or the titles of the newspapers it covers. */
    fun titleOf(item: BundleItem<*>): String = when (item) {
        is BundleItem.SingleIssueProduct -> item.product.name ?: item.product.sku ?: ""
        is BundleItem.SingleIssue -> item.info.title ?: ""
        is BundleItem.SingleNewspaper -> item.bundles.firstOrNull()?.second?.title ?: ""
        is BundleItem.LatestIssues -> item.newspapers.mapNotNull { it.newspaper.title }.joinToString(", ")
        is BundleItem.AllCidsBundle -> item.newspapers.mapNotNull { it.newspaper.title }.joinToString(", ")
        else -> ""
    }

    /** The store's price of [item], once its product details are loaded; null before. */
    fun priceOf(item: BundleItem<*>): String? {
        // Returns null while the delegate has no details for the SKU, or when the item has no SKU.
        val details = productIdOf(item)?.let(paymentDataDelegate::productDetails) ?: return null
        // Prefers the one-time price; for subscriptions it reads the last pricing phase of the
        // first offer, which in Play Billing comes after any introductory phases.
        return details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
    }

    /**
     * Returns the CID of the [GetIssuesResponse] when [BundlePaymentOptions.cids] is not set,
     * otherwise those CIDs.
     */
    private fun getCids(): List<String> {
        // With cids null and response CID "x", the result is ["x"]. An explicit empty list stays
        // empty even when the response has a CID. With neither set, the result is empty.
        val options = paymentOptions
        // Explicit cids in the options are returned as given. Only the response's CID is
        // used, and only when no explicit list is set.
        if (options?.cids == null) {
            val cid = options?.getIssueResponse?.cid()
            if (cid != null) {
                return listOf(cid)
            }
        }
        return options?.cids ?: emptyList()
    }

    /**
     * Null when the options or the response are missing; callers then skip every date override.
     */
    private fun getIssueDate(): Date? {
        return paymentOptions?.getIssueResponse?.issueDate()
    }

    /**
     * Reloads the data for the current Service and produces [Resource.LoadingState] while loading.
     */
    fun refreshState() {
        // Without a current service, nothing is loaded and `itemsResult` is left as is.
        val service = AppComponent2.get().serviceManager.currentService ?: return
        loadIssues(service)
        bundleRepository.refresh()

        // Read right after the loads start; when nothing is loading, the previous value stays and
        // results arrive through `refreshBundles`.
        val isLoading = bundleRepository.bundlesState.value is Resource.LoadingState<*>
                || issuesByCid.values.any { it.isLoading }
                || latestIssues.isLoading

        if (isLoading) {
            // Set directly, so this must run on the main thread.
            itemsResult.value = Resource.LoadingState()
        }
    }

    /**
     * Loads [latestIssues] and [issuesByCid] by [service] and [NewspaperFilter].
     */
    fun loadIssues(service: Service) {
        // Last uploaded issues filter.
        val filter = NewspaperFilters.latest()
        // Binds the latest-issues filter to the service being loaded.
        filter.setService(service)

        // Stores the cache's current state for each CID, or Idle when it returns none. The
        // callback later replaces it with the delivered state.
        getCids().forEach { cid ->
            issuesByCid[cid] = issueCache.getIssues(
                service to cid
            ) { issues ->
                issuesByCid[cid] = issues
                refreshBundles()
            } ?: Resource.IdleState()
        }

        // Every bundle-state emission rebuilds the offers; errors are only logged.
        disposables.add(bundleRepository.bundlesState
            .subscribe({
                refreshBundles()
            }, {
                Timber.e(it)
            }))

        // The returned state is stored first, so the loading check in `refreshState` sees it
        // before the callback fires.
        latestIssues = issueLoader.fetchCatalog(filter) { issues ->
            latestIssues = issues
            refreshBundles()
        }
    }

    /**
     * Resets the error state and tries to reload the data.
     * Loading and loaded states will not be affected by the call.
     */
    fun resetAndRefresh() {
        // Only CIDs in error are invalidated and set back to Idle; assigning to existing keys
        // leaves the map's structure unchanged during iteration.
        issuesByCid.forEach { (cid, state) ->
            if (state.isError) {
                issueCache.invalidate(cid)
                issuesByCid[cid] = Resource.IdleState()
            }
        }

        // A latest-issues error is cleared together with the loader's stored results, so the next
        // fetch starts fresh.
        if (latestIssues is Resource.ErrorState<*>) {
            latestIssues = Resource.IdleState()
            issueLoader.clearResults()
        }

        refreshState()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription and empties both caches, so no callback reaches this
        // ViewModel after it is cleared.
        disposables.clear()
        issueLoader.clearAll()
        issueCache.clear()
    }
}
