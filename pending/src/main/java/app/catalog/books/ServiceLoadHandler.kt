/*
 * On a ServiceEvent, points the list's search filter at the active service and reloads with the
 * filter's current search text. If no service is active, it does nothing.
 */
package app.catalog.books

import events.ServiceEvent
import app.di2.ServiceLocator

class ServiceLoadHandler(private val viewModel: PublicationsListViewModel) : Function1<ServiceEvent, Unit> {
    override fun invoke(it: ServiceEvent) {
        val service = ServiceLocator.getInstance().getServiceManager().getActiveService() ?: return
        // The service is set before loadPublications runs, so the reload uses it.
        viewModel.searchLoader.filter.setService(service)
        viewModel.loadPublications(viewModel.searchLoader.filter.searchText)
    }
}
