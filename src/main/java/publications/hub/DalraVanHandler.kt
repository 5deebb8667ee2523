package publications.hub

import androidx.lifecycle.Observer
import app.ui.Resource
import app.dalravan.DalraVanConfigurationItem
import com.evsanor.pressreader.android.publications.adapter.CatalogItemAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * Puts the co-branding over the rows shown (alone on an empty list), in place of the one they had,
 * once the list has its result. Rows that come later take it from their page (NewspaperLoader builds each page with the model's banner).
 */
class DalraVanHandler(private val fragment: PublicationsListFragment) : Observer<DalraVanConfigurationItem> {
    override fun onChanged(item: DalraVanConfigurationItem) {
        fragment.viewModel.searchResult.value?.data?.dalraVan = item
        val list = fragment.listView ?: return
        val rows = (list.itemsRecycler.adapter as CatalogItemAdapter).currentList.filter { it !is HubItemView.DalraVan }
        if (fragment.viewModel.searchResult.value is Resource.SuccessState) list.setItems(listOf(HubItemView.DalraVan(item)) + rows, list.query, list.filterId)
    }
}
