/*
 * Merges each combined newspaper load result into the hub; unlike PairResultHandler, it carries no
 * pair.
 */
package app.hub

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class ResultHandler(private val viewModel: HubViewModel) : (Resource<List<CatalogItem>>) -> Unit {
    override fun invoke(p1: Resource<List<CatalogItem>>) {
        viewModel.mergeNewspapers(p1)
    }
}
