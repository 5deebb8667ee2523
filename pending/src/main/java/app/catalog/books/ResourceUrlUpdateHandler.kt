/*
 * On a ResourceUrlUpdatedEvent, makes two gw.a_2 calls with fixed strings, then clears the hub
 * view model's cache before rebuilding its items.
 */
package app.catalog.books

import events.ResourceUrlUpdatedEvent
import kotlin.Unit

internal class ResourceUrlUpdateHandler(private val viewModel: PublicationsHubViewModel) :
    (ResourceUrlUpdatedEvent) -> Unit {

    override fun invoke(event: ResourceUrlUpdatedEvent) {
        gw.a_2.o("BOOK")
        gw.a_2.g("ResourceUrlUpdated | subscribe")
        viewModel.cache.clear()
        viewModel.rebuildItems()
    }
}
