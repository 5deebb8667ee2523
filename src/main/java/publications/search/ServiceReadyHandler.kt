/*
 * On a catalog update, when a service is available, sets it on the built filter and searches with
 * the filter's text if it is non-empty; otherwise nothing happens.
 */
package publications.search

import app.reader.toolbar.CatalogUpdatedEvent
import app.fallback.ErrorFallback

class ServiceReadyHandler(private val viewModel: PublicationsSearchViewModel) :
    Function1<CatalogUpdatedEvent, Unit> {
    override fun invoke(p1: CatalogUpdatedEvent) {
        ErrorFallback.getService()?.let { service ->
            viewModel.buildFilter().setService(service)
            viewModel.buildFilter().searchText.takeUnless { it.isNullOrEmpty() }?.let {
                viewModel.searchRepository.search(it)
            }
        }
    }
}
