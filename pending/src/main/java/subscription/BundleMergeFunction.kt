package subscription

import app.catalog.CatalogEntry
import app.ui.Resource
import app.ui.getMessage
import app.ui.isError
import app.ui.isFatal
import app.ui.isLoading
import app.ui.isSuccess
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/**
 * Combines the bundle and publication states. Idle wins over Loading, Loading over Error, and
 * Error over Success. For example, bundles Success with list Loading gives Loading.
 */
object BundleMergeFunction :
    Function2<Resource<List<Bundle>>, Resource<List<CatalogEntry>>, Resource<List<Pair<CatalogEntry, Bundle>>>> {
    override fun invoke(
        resourceBundle: Resource<List<Bundle>>,
        resourceUser: Resource<List<CatalogEntry>>
    ): Resource<List<Pair<CatalogEntry, Bundle>>> {
        if (resourceBundle is Resource.Idle || resourceUser is Resource.Idle) {
            return Resource.Idle()
        }
        if (resourceBundle.isLoading || resourceUser.isLoading) {
            return Resource.Loading()
        }
        if (resourceBundle.isError || resourceUser.isError) {
            return Resource.Error(
                resourceBundle.getMessage(resourceUser),
                resourceBundle.isFatal(resourceUser)
            )
        }
        if (!resourceBundle.isSuccess || !resourceUser.isSuccess) {
            return Resource.Idle()
        }
        val userList = resourceUser.data ?: return Resource.Idle()
        val bundleList = resourceBundle.data
        // Publications with no bundle whose id, as Int, equals details.bundleId are dropped. With
        // duplicate ids the first matching bundle is used.
        val pairList = userList.mapNotNull { user ->
            bundleList?.firstOrNull { bundle -> bundle.id.toInt() == user.details.bundleId }
                ?.let { Pair(user, it) }
        }
        return Resource.Success(pairList, false)
    }
}
