package catalog

import app.api.fetchOwnerProfile
import app.collection.ItemCollection
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import p1.n_2 as MutableLiveData
import p1.v_2 as ViewModel
import qq.a_2 as Schedulers
import vp.a_2 as AndroidSchedulers
import wp.a_2 as CompositeDisposable

class CatalogViewModel(
    val resourcesManager: ResourceProvider,
) : ViewModel() {

    val disposables = CompositeDisposable()

    /**
     * Lazy, so the component is not touched until the repository is first used.
     */
    private val profileRepository by lazy { AppComponent2.getInstance().profileRepository }

    var collectionId: String? = null
    var selectedCollection: Collection? = null
    fun hasFeature() = AppComponent2.getInstance().appConfiguration.features.enabled

    val catalogState: MutableLiveData<Resource<CatalogItem>> = MutableLiveData()
    val profileState: MutableLiveData<Resource<String>> = MutableLiveData()

    val collectionsState: MutableLiveData<Resource<ItemCollection>> = MutableLiveData()

    /**
     * All states start Idle; fetchProfileId starts a request only from Idle.
     */
    init {
        catalogState.value = Resource.Idle()
        profileState.value = Resource.Idle()
        collectionsState.value = Resource.Idle()
    }

    fun fetchProfileId() {
        // Without a service nothing is requested and profileState stays Idle.
        val service = ErrorFallback.getService()
        if (service != null) {
            // Once Loading, Success or Error is set, later calls do nothing, so the profile is
            // fetched at most once.
            if (profileState.value is Resource.Idle<*>) {
                profileState.value = Resource.Loading<String>()
                disposables.add(
                    service.fetchOwnerProfile(collectionId ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ProfileIdHandler(this, service), ProfileErrorHandler(this))
                )
            }
        }
    }

    override fun onCleared() {
        // Cancels in-flight profile and collection subscriptions so no handler writes state after
        // clearing.
        disposables.dispose()
    }
}
