/*
 * On any Int it drops recentIssues and recentItems, so they are empty when refresh runs.
 */
package app.catalog.books

class ResetStateAction(@JvmField val owner: PublicationsHubViewModel) : Function1<Int, Unit> {
   override fun invoke(p1: Int) {
      this.owner.recentIssues = null
      this.owner.recentItems.clear()
      this.owner.refresh()
   }
}
