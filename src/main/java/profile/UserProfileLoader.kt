package profile

import app.di2.AppComponent2
import app.ui.UserSocialProfile
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * Loads the signed-in user's profile of a service (the get-user-profile call), from the cache
 * when there is one.
 */
object UserProfileLoader {
    @JvmStatic
    fun load(service: Service): Single<UserSocialProfile> =
        AppComponent2.get().userProfileRepositoryLazy.get().fetchProfileInfo(service, false, false)
}
