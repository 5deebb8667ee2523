/*
 * Runs one catalog load at a time and keeps the outcome as a Resource state. A load starts only
 * from the idle state. If a call arrives while a load is running, it only flags a reload, which
 * the update handler starts once the load finishes. In every case the current state is returned at
 * once. clearAll cancels work in flight and goes back to idle.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.di2.AppComponent2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** A simple cache intended to hold a list of [CatalogItem]s. */
public class CatalogRepository {

    private val disposables = CompositeDisposable()

    val serviceLazy = lazy { AppComponent2.get().catalogRepository }

    var state: Resource<List<CatalogItem>> = Resource.IdleState()

    var reloadPending = false

    /** Loads a list of [CatalogItem]s. */
    fun load(completion: (Resource<List<CatalogItem>>) -> Unit): Resource<List<CatalogItem>> {
        // This is captured before the state turns to loading, so the update handler can restore it
        // when the local list comes back.
        val state = this.state
        if (state is Resource.LoadingState<*>) {
            reloadPending = true
        } else if (state is Resource.IdleState<*>) {
            val service = AppComponent2
                .get().serviceManager.currentService
            // With no current service nothing starts, and the state stays as it was.
            service ?: return this.state
            this.state =
                this.state.loading()
            // The same instance goes to both the loader and the update handler, which recognises
            // it by identity, not by content.
            val initialList: List<CatalogItem> = mutableListOf()
            disposables.add(
                Single
                    .fromCallable(ServiceCallable(service, 1))
                    .map { (it as List<*>).isEmpty() }
                    .flatMap(
                        CatalogLoader2(
                            initialList,
                            service,
                            this,
                        ),
                    )
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        CatalogUpdateHandler(
                            initialList,
                            this,
                            state,
                            completion,
                        ),
                        CatalogErrorHandler(this, completion),
                    ),
            )
        }
        return this.state
    }

    /**
     * Drops the loads in flight and forgets the loaded list, so the next load starts afresh.
     */
    fun clearAll() {
        // Disposing stops the handlers from running, so a flagged reload is dropped too.
        disposables.clear()
        reloadPending = false
        state = Resource.IdleState()
    }
}
