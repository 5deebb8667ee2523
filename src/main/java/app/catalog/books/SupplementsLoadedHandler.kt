package app.catalog.books

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * SupplementsLoadedHandler - handles loaded supplements.
 */
class SupplementsLoadedHandler(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogItem>
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // First holds supplements, second regional editions; the order must match the producer.
        val pair = result as kotlin.Pair<List<HubItem.Newspaper>, List<HubItem.Newspaper>>
        viewModel.supplements.postValue(pair.first)
        viewModel.regionalEditions.postValue(pair.second)
        // Newspapers are emitted only after both lists are stored, through refreshBundles.
        viewModel.refreshBundles(NewspapersEmitter(viewModel, newspapers))
    }
}
