package app.collections2

import api.fetchProfileWithCollections
import api.getUserCollections
import app.collections3.SaveCollectionConsumer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.config2.AppConfiguration
import app.di2.AppComponent2
import items.ItemCollection
import p1.n_2
import p1.v_2
import services.Services
import storage.CacheReader
import app.ui.Resource
import app.ui.ResourceProvider
import urls.UrlUtils

/**
 * Holds the collection list and, unless the banner is hidden, the first catalog item for one
 * catalog id; both states start idle.
 */
class CollectionsViewModel(
    val resourcesManager: ResourceProvider,
    val appConfiguration: AppConfiguration
) : v_2() {

    /**
     * Set once by initialize; while non-null, later initialize calls do nothing.
     */
    private var catalogId: String? = null
    private var listTitle: String? = null
    private var collections: List<Collection>? = null

    private val disposables = wp.a_2()
    private val serviceProvider = lazy { AppComponent2.get().catalogRepository() }
    private val isCollectionsEnabled = appConfiguration.settings.collectionsEnabled

    val firstCollection = n_2<Resource<CatalogItem>>()
    val collectionsState = n_2<Resource<ItemCollection>>()

    init {
        collectionsState.k(Resource.IdleState())
        firstCollection.k(Resource.IdleState())
    }

    /**
     * A non-empty catalogId loads that profile's collections; a null or empty one loads the
     * configured collections key through a one-hour cache.
     */
    fun loadCollections(connectedService: Service, catalogId: String?): up.u<ItemCollection> {
        return (if (!catalogId.isNullOrEmpty()) {
            connectedService.fetchProfileWithCollections(catalogId)
        } else {
            val bootstrapper = AppComponent2.get().collectionsCache
            val collectionsKey = appConfiguration.settings.collectionsKey
            // The configured key is part of the cache key, so each collections key has its own
            // cache entry.
            val cacheKey = "collections_temporary_cache_" + collectionsKey
            // The cached copy is used while it is younger than one hour
            val tempValidCache = bootstrapper.isCacheValid(cacheKey, 3600000L)

            val source: up.u<JsonElement> = if (tempValidCache) {
                hq.o_2(CacheReader(cacheKey, 1))
            } else {
                // SaveCollectionConsumer gets the same cache key that CacheReader reads on later
                // loads.
                hq.f_2(connectedService.getUserCollections(collectionsKey), SaveCollectionConsumer(bootstrapper, true, cacheKey))
            }
            val parsed = hq.r_2(source, CollectionParser(this))
            hq.r_2(parsed) {
                // The title is the collections key, not a list title.
                ItemCollection(it).apply { title = appConfiguration.settings.collectionsKey }
            }
        }).C(qq.a_2.c).t(vp.a_2.a())
    }

    val isBannerHidden: Boolean
        get() = appConfiguration.settings.hideBanner

    fun initialize(catalogId: String, collections: List<Collection>?, listTitle: String?) {
        // Repeated calls keep the first values and start no new requests.
        if (this.catalogId == null) {
            this.catalogId = catalogId
            this.collections = collections
            this.listTitle = listTitle

            // The first catalog item is requested only when the banner shows and UrlUtils accepts
            // the catalog id.
            if (!isBannerHidden && UrlUtils.isValid(catalogId)) {
                NewspaperFilters.create().apply {
                    cid = this@CollectionsViewModel.catalogId
                    firstCollection.k(Resource.LoadingState())
                    val request = serviceProvider.value.loadCatalogItems(this).t(vp.a_2.a())
                    val observer = bq.g_2<List<CatalogItem>>(FirstCollectionHandler(this@CollectionsViewModel), FirstCollectionErrorHandler(this@CollectionsViewModel))
                    request.c(observer)
                    disposables.b(observer)
                }
            }

            // Passed-in collections with a title are shown at once; if either is missing, they are
            // requested instead.
            if (this.listTitle != null && this.collections != null) {
                collectionsState.k(Resource.SuccessState(ItemCollection(this.collections!!).apply { title = this@CollectionsViewModel.listTitle }, false))
            } else {
                requestCollections()
            }
        }
    }

    fun requestCollections() {
        Services.current()?.let { connectedService ->
            if (collectionsState.d() is Resource.IdleState) {
                collectionsState.k(Resource.LoadingState())
                val request = loadCollections(connectedService, catalogId)
                val observer = bq.g_2<ItemCollection>(SuccessHandler(this), ErrorHandler(this))
                request.c(observer)
                disposables.b(observer)
            }
        }
    }
}
