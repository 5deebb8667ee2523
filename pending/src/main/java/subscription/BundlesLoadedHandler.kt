/*
 * If the loader's state still equals the captured initial state, publishes a loading state holding
 * the bundles and calls loadBundles with the stored Service; otherwise the result is dropped. The
 * list must be non-null.
 */
package subscription

import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundlesLoadedHandler(
    val initialState: Resource<List<Bundle>>,
    val bundleCidLoader: CatalogBundleLoader,
    val result: Service,
) : Function1<List<Bundle>?, Unit> {
    override fun invoke(result: List<Bundle>?) {
        if (initialState == bundleCidLoader.bundlesState.u()) {
            bundleCidLoader.bundlesState.b(Resource.LoadingState(result, 2))
            bundleCidLoader.loadBundles(this.result, result!!)
        }
    }
}
