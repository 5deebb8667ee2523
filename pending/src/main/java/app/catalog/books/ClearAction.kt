/*
 * On each catalog update event it clears the owner's refreshTrigger, without reading the event.
 */
package app.catalog.books

import app.reader.toolbar.CatalogUpdatedEvent

class ClearAction(@JvmField val owner: PublicationsHubViewModel) : Function1<CatalogUpdatedEvent, Unit> {
   override fun invoke(p1: CatalogUpdatedEvent) {
      this.owner.refreshTrigger.clear()
   }
}
