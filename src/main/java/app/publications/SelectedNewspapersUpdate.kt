/*
 * When the resource carries data, the view model's selected set is replaced with those items, the
 * action state is recomputed, then the list is rebuilt. A resource without data changes nothing.
 */
package app.publications

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class SelectedNewspapersUpdate(private val viewModel: PublicationsViewModel) : (Resource<List<CatalogItem>>) -> Unit {

    override fun invoke(data: Resource<List<CatalogItem>>) {
        data.data?.let { items ->
            viewModel.selectedNewspapers.clear()
            viewModel.selectedNewspapers.addAll(items)

            viewModel.updateActionState()
            viewModel.loadPublications()
        }
    }

}
