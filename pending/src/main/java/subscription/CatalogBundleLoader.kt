package subscription

import account.store.ServiceStatusCache
import android.content.Context
import app.api.loadCatalog
import app.api.loadPublicationList
import app.catalog.CatalogEntry
import app.di2.AppComponent2
import app.events.EventBus
import app.fallback.ErrorFallback
import app.reader.toolbar.BundlesChangedEvent
import app.reader.toolbar.CatalogUpdatedEvent
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.SubscriptionUpdatedEvent
import app.ui.Resource
import app.ui.isIdle
import app.ui.isSuccess
import app.util.toConnectionError
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import javax.inject.Inject

/**
 * Holds four states for the current service: catalog bundles, the publication list, the bundles
 * the account is entitled to, and publications paired with their bundles. Callbacks check that the
 * state or service they started with is still current, so results from a superseded load are
 * dropped.
 */
internal class CatalogBundleLoader @Inject constructor(
    private val context: Context,
    private val subscriptionRepository: ServiceStatusCache
) {
    val bundlesState = rq.a_2.t<Resource<List<Bundle>>>(Resource.Idle())
    val listState = rq.a_2.t<Resource<List<CatalogEntry>>>(Resource.Idle())
    var filteredBundles = rq.a_2.t<Resource<List<Bundle>>>(Resource.Idle())
    var pairedBundles =
        rq.a_2.t<Resource<List<Pair<CatalogEntry, Bundle>>>>(Resource.Idle())
    private val disposables = wp.a_2()
    private var serviceSubscription: bq.j_2? = null
    private var mergeSubscription: bq.j_2? = null
    private var currentService: Service? = null
    private var loadPending = false
    private var reloadRequested = false

    init {
        // Event subscriptions live as long as this loader and are never disposed.
        val eventDisposal = wp.a_2()
        eventDisposal.b(
            EventBus.listen(LoginEvent::class.java)
                .i(vp.a_2.a())
                .j {
                    if (it.account.isLoggedIn) {
                        refresh()
                    }
                }
        )
        eventDisposal.b(
            EventBus.listen(LoadingEvent::class.java)
                .i(vp.a_2.a())
                .j {
                    // Only a LoadingEvent for the current service clears everything. Forgetting
                    // the service makes the next refresh count any service as changed and reload
                    // both states.
                    if (currentService == it.service) {
                        currentService = null
                        serviceSubscription?.let { disposable ->
                            yp.b_2.dispose(disposable)
                        }
                        serviceSubscription = null
                        mergeSubscription?.let { disposable ->
                            yp.b_2.dispose(disposable)
                        }
                        mergeSubscription = null
                        disposables.d()
                        bundlesState.b(Resource.Idle())
                        listState.b(Resource.Idle())
                        filteredBundles.b(Resource.Idle())
                        pairedBundles.b(Resource.Idle())
                    }
                }
        )
        eventDisposal.b(
            EventBus.listen(BundlesChangedEvent::class.java)
                .i(vp.a_2.a())
                .j {
                    // Acts only once a service has been seen. The list is reset to Idle first so
                    // refresh reloads it even though the service is the same.
                    if (currentService != null) {
                        listState.b(Resource.Idle())
                        refresh()
                    }
                }
        )
        eventDisposal.b(
            EventBus.listen(CatalogUpdatedEvent::class.java).i(vp.a_2.a()).j {
                reloadBundles()
            }
        )
        eventDisposal.b(
            EventBus.listen(SubscriptionUpdatedEvent::class.java).i(vp.a_2.a()).j {
                reloadBundles()
            }
        )
        refresh()
    }

    private fun refresh() {
        val service = ErrorFallback.getService() ?: return
        // A service change forces both loads. With the same service, only a state that is still
        // Idle is reloaded.
        val serviceChanged = service != currentService
        val bundlesIdle = serviceChanged || bundlesState.u().isIdle
        val listIdle = serviceChanged || listState.u().isIdle
        currentService = service
        if (bundlesIdle) {
            // A new catalog load replaces any cid load, so its pending and queued flags are
            // cleared.
            loadPending = false
            reloadRequested = false
            bundlesState.b(Resource.Loading())
            // Both callbacks compare against this state. After a newer refresh or a reset to Idle
            // they do nothing.
            val oldState = bundlesState.u()
            val source = hq.t_2(
                loadCatalog(service).t(vp.a_2.a()),
                ErrorFallback,
                null
            )
            val observer = bq.g_2<List<Bundle>>(
                { bundles ->
                    if (bundlesState.u() == oldState) {
                        loadBundles(service, bundles)
                    }
                },
                { throwable ->
                    if (bundlesState.u() == oldState) {
                        bundlesState.b(throwable.toConnectionError(context))
                    }
                }
            )
            source.c(observer)
            disposables.b(observer)
        }
        if (listIdle) {
            val currentList = Resource.Loading<List<CatalogEntry>>().also {
                listState.b(it)
            }
            val source = loadPublicationList(service).x().t(vp.a_2.a())
            val observer = bq.g_2<List<CatalogEntry>>(
                { value ->
                    if (listState.u() == currentList) {
                        listState.b(Resource.Success(value, false))
                    }
                },
                { throwable ->
                    if (listState.u() == currentList) {
                        listState.b(throwable.toConnectionError(context))
                    }
                }
            )
            source.c(observer)
            disposables.b(observer)
        }
        // The pairing is rebuilt whenever either load restarts. The previous one is disposed
        // first, and a result is kept only while this service is still current.
        if (bundlesIdle || listIdle) {
            mergeSubscription?.let { disposable -> yp.b_2.dispose(disposable) }
            mergeSubscription =
                up.o_2.d(bundlesState, listState, BundleMergeFunction)
                    .n(vp.a_2.a())
                    .o { result ->
                        if (currentService == service) {
                            pairedBundles.b(result)
                        }
                    } as bq.j_2
        }
        if (serviceChanged) {
            serviceSubscription?.let { disposable -> yp.b_2.dispose(disposable) }
            serviceSubscription =
                up.o_2.d(subscriptionRepository.loadServiceStatus(service), bundlesState, ResourceCombiner)
                    .n(vp.a_2.a())
                    .o { result ->
                        // Keep only the bundles granted by the current access state.
                        var filtered = emptyList<Bundle>()
                        val status = result.data?.first
                        val bundles = result.data?.second
                        // A bundle is kept only if access is usable and some entitlement names its
                        // id. Otherwise the list stays empty, and result.map carries over the
                        // combined loading or error state.
                        if (result.isSuccess && status != null && status.hasUsableAccess() && bundles != null) {
                            val list = ArrayList<Bundle>()
                            filtered = list
                            for (bundle in bundles) {
                                if (status.entitlements.any { it.bundleId == bundle.id }) {
                                    list.add(bundle)
                                }
                            }
                        }
                        if (currentService == service) {
                            filteredBundles.b(result.map(filtered))
                        }
                    } as bq.j_2
        } else if (filteredBundles.u().isIdle) {
            subscriptionRepository.loadServiceStatus(service)
        }
    }

    private fun loadBundles(service: Service, bundles: List<Bundle>) {
        val oldState = bundlesState.u()
        // While this flag is set, reloadBundles queues a request instead of starting a second
        // load.
        loadPending = true
        reloadRequested = false
        val disposable = up.u.q(BundleCidLoader(service, this, bundles))
            .C(qq.a_2.b)
            .t(vp.a_2.a())
            .A(
                {
                    if (bundlesState.u() == oldState) {
                        loadPending = false
                        if (it) {
                            bundlesState.b(Resource.Success(bundles, false))
                        } else {
                            // A false result only leads to another pass if a reload was queued
                            // while this one ran. Otherwise bundlesState is left unchanged.
                            if (reloadRequested) {
                                loadBundles(service, bundles)
                            }
                        }
                    }
                },
                { throwable ->
                    if (bundlesState.u() == oldState) {
                        loadPending = false
                        bundlesState.b(throwable.toConnectionError(context))
                    }
                }
            )
        disposables.b(disposable)
    }

    // Queues a reload while one is running; otherwise reloads only when no bundle has content yet.
    private fun reloadBundles() {
        val service = AppComponent2.get().serviceManager().currentService() ?: return
        val bundles = bundlesState.u()?.data ?: return
        if (loadPending) {
            reloadRequested = true
        } else {
            val loaded = bundlesState.u()?.data
            if (loaded == null || loaded.all { it.cids.isEmpty() }) {
                loadBundles(service, bundles)
            }
        }
    }
}
