/*
 * Turns a resource of catalog items into the publication details list. Each item becomes a
 * publication row, optional headers go in front, and the adapter's footer shows whether the data
 * came from cache.
 */
package app.publications.ui

import app.catalog.books.PublicationDetailsViewModel
import app.lifecycle.BlockBinder
import app.localstore.ui.PublicationDetailsAdapter
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsObserver(
    private val view: PublicationDetailsView,
    private val viewModel: PublicationDetailsViewModel
) : BlockBinder<Any?> {

    override fun onResult(result: Any?) {
        // A null result leaves the list and footer unchanged.
        val resource = result as Resource<*>?
        if (resource == null) return

        val adapter = view.itemsRecycler.adapter as PublicationDetailsAdapter
        val items = resource.data as List<CatalogItem>?
        val hubItems = items?.map {
            // Each catalog item is wrapped as a newspaper hub item with the flag false.
            HubItemView.Publication(
                HubItem.Newspaper(
                    it,
                    false
                )
            )
        }?.toMutableList<HubItemView<*>>()

        if (hubItems != null) {
            if (viewModel.canFavorite) {
                hubItems.add(0, HubItemView.ServiceSelectionHeader())
            }
            // This header is inserted at index 0 after the favorite header. With both flags and
            // three items, the order is auto-download header, service selection header, then the
            // three publications.
            if (viewModel.canSubscribe) {
                hubItems.add(0, HubItemView.AutoDownloadHeader())
            }
        }
        // Null data gives a null list with no headers.
        adapter.setItems(hubItems)
        adapter.setFooterVisible(resource.isCached)
    }
}
