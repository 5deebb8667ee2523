package app.catalog.books

import app.ui.Resource
import app.ui.isSuccess
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * NewspaperListLoadedHandler - handles loaded list of newspapers.
 */
class NewspaperListLoadedHandler(private val viewModel: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        // Non-success, null or empty lists and a missing current newspaper all return without
        // changing any state.
        if (!resource.isSuccess()) {
            return
        }
        val newspapers = resource.data as List<CatalogItem>?
        if (newspapers == null || newspapers.isEmpty()) {
            return
        }
        val current = viewModel.currentNewspaper.d() ?: return
        
        // Only an editionMode of true takes this path, which skips supplements and regional
        // editions; null details fall through to the normal load.
        if (viewModel.details?.editionMode == true) {
            viewModel.refreshThenRun(PostCatalogAction(viewModel, newspapers))
            return
        }
        
        val disposables = viewModel.disposables
        // Both loads start from the same current newspaper, so the supplements and regional
        // editions match one title.
        val supplements = viewModel.loadHubItems(current, PublicationDetailsViewModel.SectionType.SUPPLEMENTS)
        val regionals = viewModel.loadHubItems(current, PublicationDetailsViewModel.SectionType.REGIONAL_EDITIONS)
        
        // Load supplements and regional editions together, then hand both lists over
        val zipped = up.u.I(supplements, regionals, PairCombiner)
        val disposable = bq.g_2(SupplementsLoadedHandler(viewModel, newspapers), zp.a_2.e)
        zipped.c(disposable)
        disposables.b(disposable)
    }
}
