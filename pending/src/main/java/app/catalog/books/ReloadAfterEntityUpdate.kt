/*
 * Handles a ResourceUrlUpdatedEvent only by invalidating the hub view model's cache, without
 * rebuilding its items.
 */
package app.catalog.books

import events.ResourceUrlUpdatedEvent
import kotlin.Unit

internal class ReloadAfterEntityUpdate(private val viewModel: PublicationsHubViewModel) :
    (ResourceUrlUpdatedEvent) -> Unit {

    override fun invoke(event: ResourceUrlUpdatedEvent) {
        viewModel.cache.invalidate()
    }
}
