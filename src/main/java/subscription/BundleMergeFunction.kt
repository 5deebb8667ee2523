/*
 * Merges the catalog bundle resource and the user bundle resource into one resource of pairs, and
 * serves as a combining function for two state streams. The result's state follows a fixed
 * priority, and user bundles are matched to catalog bundles by id only when both inputs succeed.
 */
package subscription

import app.bundles.UserBundle
import app.ui.Resource
import app.ui.getData
import app.ui.getMessage
import app.ui.isError
import app.ui.isFatal
import app.ui.isLoading
import app.ui.isSuccess
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

object BundleMergeFunction :
    Function2<Resource<List<Bundle>>, Resource<List<UserBundle>>, Resource<List<Pair<UserBundle, Bundle>>>> {
    override fun invoke(
        resourceBundle: Resource<List<Bundle>>,
        resourceUser: Resource<List<UserBundle>>
    ): Resource<List<Pair<UserBundle, Bundle>>> {
        // Checks run in priority order: idle beats loading, which beats error. For example,
        // bundles Loading with users Error yields LoadingState.
        if (resourceBundle is Resource.IdleState || resourceUser is Resource.IdleState) {
            return Resource.IdleState()
        }
        if (resourceBundle.isLoading || resourceUser.isLoading) {
            return Resource.LoadingState()
        }
        // The message and the fatal flag are derived from both resources together by the
        // getMessage and isFatal helpers.
        if (resourceBundle.isError || resourceUser.isError) {
            @Suppress("UNCHECKED_CAST")
            val bundles = resourceBundle as Resource<List<Bundle>?>
            @Suppress("UNCHECKED_CAST")
            val users = resourceUser as Resource<List<UserBundle>?>
            return Resource.ErrorState(
                bundles.getMessage(users),
                bundles.isFatal(users)
            )
        }
        // Any remaining state that is not success on both sides falls back to idle.
        if (!resourceBundle.isSuccess || !resourceUser.isSuccess) {
            return Resource.IdleState()
        }
        // Success without user data yields idle, while a null bundle list yields an empty pair
        // list instead.
        val userList = resourceUser.getData() ?: return Resource.IdleState()
        val bundleList = resourceBundle.getData()
        // User bundles with no bundle whose id, as Int, equals the product id are dropped. With
        // duplicate ids the first matching bundle is used.
        val pairList = userList.mapNotNull { user ->
            bundleList?.firstOrNull { bundle -> bundle.id.toInt() == user.product.productId }
                ?.let { Pair(user, it) }
        }
        return Resource.SuccessState(pairList, false)
    }
}
