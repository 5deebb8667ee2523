/*
 * Calls the owner's refresh on every RefreshEvent, without reading the event.
 */
package app.catalog.books

import app.reader.toolbar.RefreshEvent

class RefreshOnResultAction(@JvmField val owner: PublicationsHubViewModel) : Function1<RefreshEvent, Unit> {
   override fun invoke(p1: RefreshEvent) {
      this.owner.refresh()
   }
}
