/*
 * Handles a loaded newspaper list for the details view model; non-success, null or empty results,
 * or a missing current newspaper, stop it early. In edition mode it passes PostCatalogAction to
 * refreshBundles. Otherwise it loads supplements and regional editions together and hands both
 * lists, with the newspapers, to SupplementsLoadedHandler.
 */
package app.catalog.books

import app.ui.Resource
import app.ui.isSuccess
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * NewspaperListLoadedHandler - handles loaded list of newspapers.
 */
class NewspaperListLoadedHandler(private val viewModel: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        if (!resource.isSuccess) {
            return
        }
        val newspapers = resource.data as List<CatalogItem>?
        if (newspapers == null || newspapers.isEmpty()) {
            return
        }
        val current = viewModel.currentNewspaper.value ?: return
        
        if (viewModel.publicationDetails?.editionMode == true) {
            viewModel.refreshBundles(PostCatalogAction(viewModel, newspapers))
            return
        }
        
        val disposables = viewModel.disposables
        val supplements = viewModel.fetchSupplements(current, PublicationDetailsViewModel.SectionType.SUPPLEMENTS)
        val regionals = viewModel.fetchSupplements(current, PublicationDetailsViewModel.SectionType.REGIONAL_EDITIONS)
        
        // Load supplements and regional editions together, then hand both lists over
        val zipped = Single.zip(supplements, regionals, BiFunction(PairCombiner))
        disposables.add(zipped.subscribe(SupplementsLoadedHandler(viewModel, newspapers)))
    }
}
