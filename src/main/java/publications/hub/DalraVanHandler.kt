package publications.hub

import androidx.lifecycle.Observer
import app.dalravan.DalraVanConfigurationItem

/** Puts the co-branding, once loaded, over the list shown. */
class DalraVanHandler(private val fragment: PublicationsListFragment) : Observer<DalraVanConfigurationItem> {
    override fun onChanged(item: DalraVanConfigurationItem) {
        val state = fragment.viewModel.searchResult.value?.data ?: return
        state.dalraVan = item
        fragment.applyViewMode(fragment.libraryViewMode)
    }
}
