package catalog

import app.api.getUserCollections
import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import qq.a_2 as Schedulers
import social.profile.UserProfile
import vp.a_2 as AndroidSchedulers

/**
 * Publishes the profile id and, unless the feature flag is set, loads the user's collections.
 */
internal class ProfileIdHandler(private val viewModel: CatalogViewModel, private val service: Service) : (UserProfile) -> Unit {
    override fun invoke(profile: UserProfile) {
        // The id is published before the flag check, so it appears even when collections are not
        // loaded.
        viewModel.profileState.value = Resource.Success(profile.profileId, false)
        if (viewModel.hasFeature()) return
        // Tracked in the view model's disposables so onCleared cancels it.
        viewModel.disposables.add(
            getUserCollections(service, profile.profileId)
                .map(CollectionArrayMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionRemovalHandler(viewModel, profile.profileId), CollectionErrorHandler(viewModel))
        )
    }
}
