/*
 * On an error it posts a false Loading event for its id, then passes the throwable to a_2.
 */
package app.catalog.books

import gw.a_2

class ErrorHandlerAction(@JvmField val owner: PublicationsHubViewModel, @JvmField val id: String) : Function1<Throwable, Unit> {
   override fun invoke(p1: Throwable) {
      PublicationsHubViewModel.post(this.owner, PublicationsHubViewModel.Event.Loading(this.id, false))
      a_2.a.d(p1)
   }
}
