/*
 * Calls the owner's refresh for any Boolean, ignoring its value.
 */
package app.catalog.books

class RefreshAction(@JvmField val owner: PublicationsHubViewModel) : Function1<Boolean, Unit> {
   override fun invoke(p1: Boolean) {
      this.owner.refresh()
   }
}
