/*
 * Turns each Boolean it receives into a Loading event for its stored id and posts it through
 * PublicationsHubViewModel.
 */
package app.catalog.books

class BooleanStateUpdater(@JvmField val owner: PublicationsHubViewModel, @JvmField val id: String) : Function1<Boolean, Unit> {
   override fun invoke(p1: Boolean) {
      PublicationsHubViewModel.post(this.owner, PublicationsHubViewModel.Event.Loading(this.id, p1))
   }
}
