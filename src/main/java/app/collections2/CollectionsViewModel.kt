/*
 * Holds the state of a collections screen and of an optional first catalog item as LiveData of
 * Resource values. initialize stores its arguments once, starts the first-item request, then
 * either publishes the given collections or calls requestCollections. That method loads through
 * loadCollections and hands results to SuccessHandler and ErrorHandler, which write back into
 * collectionsState.
 */
package app.collections2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.CollectionsApi
import app.api.fetchProfileWithCollections
import app.collections3.CollectionsRepository
import app.collections3.SaveCollectionConsumer
import app.files.FileReadCallable
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.collection.ItemCollection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.fallback.ErrorFallback
import app.ui.Resource
import app.ui.ResourceProvider
import urls.UrlUtils

class CollectionsViewModel(
    val resourcesManager: ResourceProvider,
    val appConfiguration: AppConfiguration
) : ViewModel() {

    /**
     * Set only by the first initialize call; once it is non-null, later calls do nothing.
     */
    private var catalogId: String? = null
    private var listTitle: String? = null
    private var collections: List<Collection>? = null

    val disposables = CompositeDisposable()
    /**
     * The catalog repository is resolved on first use, which happens only when the first-item
     * request runs.
     */
    private val serviceProvider = lazy { AppComponent2.get().catalogRepository }
    private val isCollectionsEnabled = appConfiguration.settings.collectionsEnabled

    val firstCollection = MutableLiveData<Resource<CatalogItem>>()
    val collectionsState = MutableLiveData<Resource<ItemCollection>>()

    /**
     * Starting idle matters, because requestCollections only starts a request from the idle state.
     */
    init {
        collectionsState.value = Resource.IdleState()
        firstCollection.value = Resource.IdleState()
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread, so handlers can set
     * LiveData values directly.
     */
    fun loadCollections(connectedService: Service, catalogId: String?): Single<ItemCollection> {
        // A non-empty catalog id takes the profile path; null or empty uses the configured
        // collections key.
        return (if (!catalogId.isNullOrEmpty()) {
            fetchProfileWithCollections(connectedService, catalogId)
        } else {
            val bootstrapper = AppComponent2.get().collectionsRepository
            val collectionsKey = appConfiguration.settings.collectionsKey
            // For example, a key of "news" is cached under "collections_temporary_cache_news".
            val cacheKey = "collections_temporary_cache_" + collectionsKey
            // The cached copy is used while it is younger than one hour
            val tempValidCache = CollectionsRepository.isCacheValid(cacheKey, 3600000L)

            val source: Single<JsonElement> = if (tempValidCache) {
                Single.fromCallable(FileReadCallable(cacheKey))
            } else {
                // A network result is written to the cache after it is emitted, so a call within
                // the next hour reads the file instead.
                CollectionsApi.getUserCollections(connectedService, collectionsKey).doAfterSuccess(SaveCollectionConsumer(bootstrapper, true, cacheKey))
            }
            val parsed = source.map(CollectionParser(this))
            parsed.map {
                ItemCollection(it).apply { title = appConfiguration.settings.collectionsKey }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    val isBannerHidden: Boolean
        get() = appConfiguration.settings.hideBanner

    fun initialize(catalogId: String, collections: List<Collection>?, listTitle: String?) {
        if (this.catalogId == null) {
            this.catalogId = catalogId
            this.collections = collections
            this.listTitle = listTitle

            // The first-item request needs the banner shown and the catalog id passing
            // UrlUtils.isValid; otherwise firstCollection stays idle.
            if (!isBannerHidden && UrlUtils.isValid(catalogId)) {
                NewspaperFilters.create().apply {
                    cid = this@CollectionsViewModel.catalogId
                    firstCollection.value = Resource.LoadingState()
                    val request = serviceProvider.value.getNewspapers(this).observeOn(AndroidSchedulers.mainThread())
                    disposables.add(request.subscribe(FirstCollectionHandler(this@CollectionsViewModel), FirstCollectionErrorHandler(this@CollectionsViewModel)))
                }
            }

            // Loading is skipped only when both a title and a list were passed.
            if (this.listTitle != null && this.collections != null) {
                collectionsState.value = (Resource.SuccessState(ItemCollection(this.collections!!).apply { title = this@CollectionsViewModel.listTitle }, false))
            } else {
                requestCollections()
            }
        }
    }

    fun requestCollections() {
        // Without a connected service nothing happens and the state stays idle; while a request is
        // loading, further calls start nothing.
        ErrorFallback.service?.let { connectedService ->
            if (collectionsState.value is Resource.IdleState) {
                collectionsState.value = Resource.LoadingState()
                val request = loadCollections(connectedService, catalogId)
                disposables.add(request.subscribe(SuccessHandler(this), ErrorHandler(this)))
            }
        }
    }
}
