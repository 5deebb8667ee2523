package app.catalog

import app.catalog2.HubCategory
import app.di2.AppComponent2
import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the categories of the current service's catalog. They are looked up once per load; later
 * calls return what is held until clearAll.
 */
class PublicationsStateHolder {

    private val disposables = CompositeDisposable()

    var categories: Resource<List<HubCategory>> = Resource.IdleState()

    val currentService: Service?
        get() = AppComponent2.get().serviceManager.currentService

    /**
     * Starts a load when nothing is held yet and returns the state, which is loading until the
     * completion runs on the main thread.
     */
    fun load(completion: (Resource<List<HubCategory>>) -> Unit): Resource<List<HubCategory>> {
        if (categories is Resource.IdleState) {
            val service = currentService ?: return categories
            categories = categories.loading()
            disposables.add(
                Single.fromCallable(ServiceCallable(this, 0))
                    .map { catalog ->
                        // Without a catalog there is nothing to look up, and the held data stays.
                        if ((catalog as List<*>).isEmpty()) {
                            categories.dataOrNull().orEmpty()
                        } else {
                            AppComponent2.get().catalogRepository
                                .lookup(NewspaperFilters.fromServices(listOf(service)), false, false)
                        }
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        categories = categories.success(list)
                        completion(categories)
                    }, {
                        categories = categories.error("", true)
                        completion(categories)
                    })
            )
        }
        return categories
    }

    fun clearAll() {
        disposables.clear()
        categories = Resource.IdleState()
    }
}
