/*
 * Forwards each load result to the view model together with the service and cid pair it was
 * created for.
 */
package app.hub

import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class PairResultHandler(
    private val viewModel: HubViewModel,
    private val pair: Pair<Service, String>
) : (Resource<List<CatalogItem>>) -> Unit {
    override fun invoke(p1: Resource<List<CatalogItem>>) {
        viewModel.onNewspapersLoaded(p1, pair)
    }
}
