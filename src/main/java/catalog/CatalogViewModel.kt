/*
 * Holds the catalog screen's three LiveData states and starts a chain that loads the owner's
 * profile id and then the user's collections. fetchProfileId marks the profile state as loading
 * and hands results to ProfileIdHandler or ProfileErrorHandler. Those handlers write back into
 * this view model and may add further subscriptions to the shared disposables. All subscriptions
 * are disposed together in onCleared.
 */
package catalog

import app.api.fetchOwnerProfile
import app.collection.ItemCollection
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CatalogViewModel(
    val resourcesManager: ResourceProvider,
) : ViewModel() {

    val disposables = CompositeDisposable()

    private val profileRepository by lazy { AppComponent2.getInstance().userProfileRepository }

    var collectionId: String? = null
    var selectedCollection: Collection? = null
    /**
     * Reads the flag from the app component on every call, so a changed configuration takes effect
     * on the next check.
     */
    fun hasFeature() = AppComponent2.getInstance().appConfiguration.features.enabled

    val catalogState: MutableLiveData<Resource<CatalogItem>> = MutableLiveData()
    val profileState: MutableLiveData<Resource<String>> = MutableLiveData()

    val collectionsState: MutableLiveData<Resource<ItemCollection>> = MutableLiveData()

    /**
     * Every state starts idle, which is the condition fetchProfileId requires before it loads.
     */
    init {
        catalogState.value = Resource.IdleState()
        profileState.value = Resource.IdleState()
        collectionsState.value = Resource.IdleState()
    }

    fun fetchProfileId() {
        // Without a fallback service nothing is requested and every state stays unchanged.
        val service = ErrorFallback.service
        if (service != null) {
            // Once a load has started, later calls do nothing, because nothing here returns
            // profileState to idle.
            if (profileState.value is Resource.IdleState<*>) {
                profileState.value = Resource.LoadingState<String>()
                disposables.add(
                    fetchOwnerProfile(service, collectionId ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ProfileIdHandler(this, service), ProfileErrorHandler(this))
                )
            }
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
