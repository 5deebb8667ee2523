package app.catalog.books

import gw.a_2

/**
 * Shared stateless handler that only logs the throwable and never rethrows it.
 */
object LogErrorAction : Function1<Throwable, Unit> {
   override fun invoke(p1: Throwable) {
      a_2.a.d(p1)
   }
}
