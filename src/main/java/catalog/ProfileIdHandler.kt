/*
 * Runs on the main thread after CatalogViewModel.fetchProfileId succeeds. It publishes the id
 * first, so profileState succeeds even if the collection request later fails. The collection
 * result goes through CollectionArrayMapper and then to CollectionRemovalHandler or
 * CollectionErrorHandler.
 */
package catalog

import app.api.CollectionsApi
import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import io.reactivex.schedulers.Schedulers
import social.profile.UserProfile
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Publishes the profile id and, unless the feature flag is set, loads the user's collections.
 */
internal class ProfileIdHandler(private val viewModel: CatalogViewModel, private val service: Service) : (UserProfile) -> Unit {
    override fun invoke(profile: UserProfile) {
        viewModel.profileState.value = Resource.SuccessState(profile.profileId, false)
        // When the feature is enabled, collectionsState stays idle.
        if (viewModel.hasFeature()) return
        // Adding this subscription to the view model's disposables lets onCleared cancel it along
        // with the profile request.
        viewModel.disposables.add(
            CollectionsApi.getUserCollections(service, profile.profileId)
                .map(CollectionArrayMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionRemovalHandler(viewModel, profile.profileId), CollectionErrorHandler(viewModel))
        )
    }
}
