/*
 * Turns a bundle-loading failure into a connection-error state, but only while the loader's
 * bundlesState still equals the captured initial state, so a newer state is left alone; error must
 * be non-null.
 */
package subscription

import app.ui.Resource
import app.util.toConnectionError
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundlesErrorHandler(
    val initialState: Resource<List<Bundle>>,
    val bundleCidLoader: CatalogBundleLoader
) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        if (initialState != bundleCidLoader.bundlesState.u()) return
        bundleCidLoader.bundlesState.b(
            toConnectionError(
                error!!,
                bundleCidLoader.subscriptions
            )
        )
    }
}
