package loaders

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di2.AppComponent2
import app.ui.Resource
import app.ui.toLoading
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Loads the titles of a service that belong to one or more categories (key: the service and the
 * categories joined with commas) and keeps the latest result per key. F is the filter the titles
 * are listed with.
 */
class BaseLiveDataLoader<F : NewspaperFilter, K : Pair<Service, String>> {

    private val disposables = CompositeDisposable()
    private val subjects = HashMap<K, BehaviorSubject<Resource<List<CatalogItem>>>>()
    private val liveData = HashMap<K, MutableLiveData<Resource<List<CatalogItem>>>>()

    private fun subject(key: K): BehaviorSubject<Resource<List<CatalogItem>>> =
        subjects.getOrPut(key) { BehaviorSubject.createDefault(Resource.IdleState()) }

    /** The results of the key as LiveData, updated on the main thread. */
    fun liveData(key: K): LiveData<Resource<List<CatalogItem>>> =
        liveData.getOrPut(key) { MutableLiveData(subject(key).value) }

    /**
     * Loads the key unless it is loaded or loading, and passes every later state to the callback.
     */
    fun observeFirstPage(key: K, callback: ((Resource<List<CatalogItem>>) -> Unit)?) {
        if (subject(key).value is Resource.IdleState) {
            refresh(key)
        }
        if (callback != null) {
            disposables.add(subject(key).subscribe { callback(it) })
        }
    }

    /** The states of the key, starting with the current one; loads it first if nothing is held. */
    fun load(key: K): Observable<Resource<List<CatalogItem>>> {
        if (subject(key).value is Resource.IdleState) {
            refresh(key)
        }
        return subject(key).hide()
    }

    /** Loads the key again; the held titles stay shown while it loads. */
    fun refresh(key: K) {
        val subject = subject(key)
        val loading = subject.value.toLoading()
        publish(key, loading)
        disposables.add(
            fetch(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ publish(key, Resource.SuccessState(it, false)) },
                    { publish(key, loading.error(it.message.orEmpty(), true)) })
        )
    }

    private fun publish(key: K, state: Resource<List<CatalogItem>>) {
        subject(key).onNext(state)
        liveData[key]?.value = state
    }

    private fun fetch(key: K): Single<List<CatalogItem>> {
        val filter = NewspaperFilters.fromServices(listOf(key.first))
        filter.categories = key.second.split(",").filter { it.isNotEmpty() }
        return AppComponent2.get().catalogRepository.getNewspapers(filter)
    }

    fun release() {
        disposables.clear()
        subjects.clear()
        liveData.clear()
    }
}
