/*
 * A shared singleton that sends each throwable to Timber at error level.
 */
package app.catalog.books

import timber.log.Timber

object LogErrorAction : Function1<Throwable, Unit> {
   override fun invoke(p1: Throwable) {
      Timber.e(p1)
   }
}
