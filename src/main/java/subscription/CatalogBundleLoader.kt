/*
 * Loads the catalog bundles and the user's bundle list for the current service and exposes them,
 * plus derived views, as BehaviorSubject streams that each start idle. refresh() starts whichever
 * loads are idle or needed after a service change, then wires two combineLatest pipelines: one
 * pairs user bundles with catalog bundles through BundleMergeFunction, and the other filters
 * catalog bundles by the service's access status through ResourceCombiner. Catalog results pass
 * through a second step, loadBundles, which runs BundleCidLoader off the main thread before
 * success is published. Event bus listeners trigger a refresh, a full reset or a reload, and all
 * result handling is observed on the main thread.
 */
package subscription

import account.store.ServiceStatusCache
import android.content.Context
import app.api.loadCatalog
import app.api.loadPublicationList
import app.bundles.UserBundle
import app.di2.AppComponent2
import events.EventBus
import app.fallback.ErrorFallback
import app.reader.toolbar.BundlesChangedEvent
import app.reader.toolbar.CatalogUpdatedEvent
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.SubscriptionUpdatedEvent
import app.ui.Resource
import app.ui.getData
import app.ui.isIdle
import app.ui.isSuccess
import app.util.toConnectionError
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class CatalogBundleLoader @Inject constructor(
    private val context: Context,
    private val subscriptionRepository: ServiceStatusCache
) {
    /**
     * Catalog bundles: moves from Idle to Loading in refresh, then to Success only after the
     * background step in loadBundles returns true, or to an error.
     */
    val bundlesState = BehaviorSubject.createDefault<Resource<List<Bundle>>>(Resource.IdleState())
    /**
     * User bundle list: Idle, then Loading, then Success or an error for each load started in
     * refresh.
     */
    val listState = BehaviorSubject.createDefault<Resource<List<UserBundle>>>(Resource.IdleState())
    /**
     * Catalog bundles kept by the access filter in refresh; it is fed only while its pipeline's
     * service is still current.
     */
    var filteredBundles = BehaviorSubject.createDefault<Resource<List<Bundle>>>(Resource.IdleState())
    /**
     * Output of BundleMergeFunction over bundlesState and listState.
     */
    var pairedBundles =
        BehaviorSubject.createDefault<Resource<List<Pair<UserBundle, Bundle>>>>(Resource.IdleState())
    /**
     * Holds in-flight load subscriptions; it is cleared, not disposed, on reset, so it stays
     * usable for later loads.
     */
    private val disposables = CompositeDisposable()
    /**
     * Each pipeline subscription is disposed and replaced when a new one is built, so at most one
     * of each runs.
     */
    private var serviceSubscription: Disposable? = null
    private var mergeSubscription: Disposable? = null
    private var currentService: Service? = null
    /**
     * True while a loadBundles background step runs; reloadBundles checks it to queue a reload
     * instead of starting a second run.
     */
    private var loadPending = false
    /**
     * Set by reloadBundles during a running step. When that step returns false, the step runs
     * again with the same bundles.
     */
    private var reloadRequested = false

    init {
        // Event subscriptions live as long as this loader and are never disposed.
        val eventDisposal = CompositeDisposable()
        eventDisposal.add(
            EventBus.listen(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Refreshes only for an authorized service.
                    if (it.service.isAuthorized) {
                        refresh()
                    }
                }
        )
        eventDisposal.add(
            EventBus.listen(LoadingEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A loading event for the current service resets everything: pipelines are
                    // dropped, pending loads are cancelled and all four streams go back to idle.
                    // With currentService null, the next refresh treats any service as changed and
                    // rebuilds every load and pipeline.
                    if (currentService == it.service) {
                        currentService = null
                        serviceSubscription?.let { disposable ->
                            disposable.dispose()
                        }
                        serviceSubscription = null
                        mergeSubscription?.let { disposable ->
                            disposable.dispose()
                        }
                        mergeSubscription = null
                        disposables.clear()
                        bundlesState.onNext(Resource.IdleState())
                        listState.onNext(Resource.IdleState())
                        filteredBundles.onNext(Resource.IdleState())
                        pairedBundles.onNext(Resource.IdleState())
                    }
                }
        )
        eventDisposal.add(
            EventBus.listen(BundlesChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (currentService != null) {
                        // Idling the list first makes refresh reload it; the bundles are reloaded
                        // only if they are idle too.
                        listState.onNext(Resource.IdleState())
                        refresh()
                    }
                }
        )
        eventDisposal.add(
            EventBus.listen(CatalogUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                reloadBundles()
            }
        )
        eventDisposal.add(
            EventBus.listen(SubscriptionUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                reloadBundles()
            }
        )
        // Initial load; it returns at once when no service is available.
        refresh()
    }

    fun refresh() {
        val service: Service = ErrorFallback.service ?: return
        // Computed before currentService is overwritten. On the first call currentService is null,
        // so both loads and both pipelines start.
        val serviceChanged = service != currentService
        val bundlesIdle = serviceChanged || bundlesState.value.isIdle
        val listIdle = serviceChanged || listState.value.isIdle
        currentService = service
        if (bundlesIdle) {
            // A fresh catalog load discards any pending or queued reload state.
            loadPending = false
            reloadRequested = false
            bundlesState.onNext(Resource.LoadingState())
            // This is the loading state just published. The callbacks act only while it is still
            // current, so results of a load superseded by a reset or a newer load are dropped.
            val oldState = bundlesState.value
            @Suppress("UNCHECKED_CAST")
            val source = (loadCatalog(service) as Single<List<Bundle>>)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { error -> ErrorFallback.apply(error) as List<Bundle> }
            // A received list goes through loadBundles before it is published, not straight to
            // success.
            val observer = source.subscribe(
                { bundles ->
                    if (bundlesState.value == oldState) {
                        loadBundles(service, bundles)
                    }
                },
                { throwable ->
                    if (bundlesState.value == oldState) {
                        bundlesState.onNext(throwable.toConnectionError(context))
                    }
                }
            )
            disposables.add(observer)
        }
        if (listIdle) {
            // Same identity check as the catalog load, made against this LoadingState instance.
            val currentList = Resource.LoadingState<List<UserBundle>>().also {
                listState.onNext(it)
            }
            @Suppress("UNCHECKED_CAST")
            val source = (loadPublicationList(service) as Single<List<UserBundle>>)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = source.subscribe(
                { value ->
                    if (listState.value == currentList) {
                        // The list is published as success directly, with no second step.
                        listState.onNext(Resource.SuccessState(value, false))
                    }
                },
                { throwable ->
                    if (listState.value == currentList) {
                        listState.onNext(throwable.toConnectionError(context))
                    }
                }
            )
            disposables.add(observer)
        }
        if (bundlesIdle || listIdle) {
            // Rebuilt whenever a load starts. Because both subjects hold values, combineLatest
            // emits right away, starting with the loading states.
            mergeSubscription?.let { disposable -> disposable.dispose() }
            mergeSubscription =
                Observable.combineLatest(bundlesState, listState, BiFunction(BundleMergeFunction))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        if (currentService == service) {
                            // Publishes only while the service this pipeline was built for is
                            // still current.
                            pairedBundles.onNext(result)
                        }
                    }
        }
        // The access pipeline depends only on the service, so it is rebuilt only when the service
        // changes.
        if (serviceChanged) {
            serviceSubscription?.let { disposable -> disposable.dispose() }
            serviceSubscription =
                Observable.combineLatest(subscriptionRepository.loadServiceStatus(service), bundlesState, BiFunction(ResourceCombiner))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        // Keep only the bundles granted by the current access state.
                        var filtered = emptyList<Bundle>()
                        val status = result.getData()?.first
                        val bundles = result.getData()?.second
                        // Bundles pass only if the status grants unexpired access and some
                        // entitlement names the bundle's id. For example, entitlements for ids 5
                        // and 9 with bundles 5 and 7 keep only bundle 5. Otherwise the filtered
                        // list stays empty.
                        if (result.isSuccess && status != null && status.hasAccess && !status.expired && bundles != null) {
                            val list = ArrayList<Bundle>()
                            filtered = list
                            for (bundle in bundles) {
                                if (status.entitlements.any { it.bundleId == bundle.id }) {
                                    list.add(bundle)
                                }
                            }
                        }
                        if (currentService == service) {
                            filteredBundles.onNext(result.map(filtered))
                        }
                    }
        } else if (filteredBundles.value.isIdle) {
            // Reached for the same service with no filtered result yet: loadServiceStatus is
            // called again, and its returned stream is not subscribed here.
            subscriptionRepository.loadServiceStatus(service)
        }
    }

    private fun loadBundles(service: Service, bundles: List<Bundle>) {
        // Captures the state at the start; results are dropped if that state has changed since,
        // for example after a reset.
        val oldState = bundlesState.value
        loadPending = true
        reloadRequested = false
        // BundleCidLoader runs on a computation thread and yields a Boolean. True publishes the
        // bundles as success; false publishes nothing and reruns only if a reload was requested
        // meanwhile.
        val disposable = Single.fromCallable(BundleCidLoader(service, this, bundles))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (bundlesState.value == oldState) {
                        loadPending = false
                        if (it as Boolean) {
                            bundlesState.onNext(Resource.SuccessState(bundles, false))
                        } else {
                            if (reloadRequested) {
                                loadBundles(service, bundles)
                            }
                        }
                    }
                },
                { throwable ->
                    if (bundlesState.value == oldState) {
                        // An error ends the pending step and publishes a connection error.
                        loadPending = false
                        bundlesState.onNext(throwable.toConnectionError(context))
                    }
                }
            )
        disposables.add(disposable)
    }

    // Queues a reload while one is running; otherwise reloads only when no bundle has content yet.
    private fun reloadBundles() {
        // Uses the service manager's current service, not currentService, and does nothing without
        // one or without loaded bundle data.
        val service = AppComponent2.get().serviceManager.currentService ?: return
        val bundles = bundlesState.value?.getData() ?: return
        if (loadPending) {
            reloadRequested = true
        } else {
            val loaded = bundlesState.value?.getData()
            // For example, when no bundle has any cids, the bundles are loaded again; if any
            // bundle already has cids, nothing happens.
            if (loaded == null || loaded.all { it.cids().isEmpty() }) {
                loadBundles(service, bundles)
            }
        }
    }
}
