/*
 * Turns a catalog resource into a PublicationsState resource and sets it on target.
 */
package app.catalog.books

import androidx.lifecycle.MutableLiveData
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.ui.Resource

class SearchResultMapper(
    private val viewModel: PublicationsListViewModel,
    private val target: MutableLiveData<Resource<PublicationsState>>
) : (Resource<List<CatalogItem>>) -> Unit {
    override fun invoke(it: Resource<List<CatalogItem>>) {
        // An error is rebuilt with the connection-error message, and its isFatal is kept.
        val data = when (it) {
            is Resource.ErrorState -> it.error(
                viewModel.resourcesManager.getString(R.string.error_connection),
                it.isFatal
            )

            else -> it
        }

        val hubItems = data.data?.let { items ->
            val itemsForHub = viewModel.toHubItems(data).orEmpty()
            // Cached data gets a trailing Loader item.
            val loader = if (data.isCached) listOf(HubItemView.Loader()) else emptyList()

            // With a null filter, the state is null even when items exist.
            viewModel.filter?.let { itFilter -> PublicationsState(itFilter, itemsForHub + loader, emptyList(), emptyList(), emptyList()) }
        }

        // The mapped resource keeps the status of data and carries hubItems as its data.
        target.value = data.map(hubItems) as Resource<PublicationsState>
    }
}
