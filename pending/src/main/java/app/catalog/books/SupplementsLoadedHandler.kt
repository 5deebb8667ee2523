package app.catalog.books

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * SupplementsLoadedHandler - handles loaded supplements.
 */
class SupplementsLoadedHandler(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogItem>
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // First holds supplements, second regional editions; the order must match the producer.
        val pair = result as kotlin.Pair<List<CatalogItem>, List<CatalogItem>>
        viewModel.supplements.l(pair.first)
        viewModel.regionalEditions.l(pair.second)
        // Newspapers are emitted only after both lists are stored, through refreshThenRun.
        viewModel.refreshThenRun(NewspapersEmitter(viewModel, newspapers))
    }
}
