/*
 * Stores the followed-sources result on the view model, then reruns publishItems so the list is
 * rebuilt once both loads have results.
 */
package channels

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class ChannelsResultCallback(
    private val viewModel: ChannelsViewModel
) : (Resource<List<CatalogItem>>) -> Unit {
    override fun invoke(resource: Resource<List<CatalogItem>>) {
        viewModel.followedSources = resource
        ChannelsViewModel.publishItems(viewModel)
    }
}
