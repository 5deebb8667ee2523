/*
 * For each CatalogChangedEvent, returns whatever the hub view model's cache.refresh() returns; the
 * event itself is not used.
 */
package app.catalog.books

import events.CatalogChangedEvent

internal class ItemsSupplier(private val viewModel: PublicationsHubViewModel) :
    (CatalogChangedEvent) -> Any? {

    override fun invoke(event: CatalogChangedEvent): Any? = viewModel.cache.refresh()
}
