/*
 * Wraps an untyped function as an RxJava BiConsumer or Predicate. Each call casts it to the arity
 * it needs, so a mismatch fails only when called.
 */
package app.catalog.books

import app.ui.OrderHelper
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Predicate

class FunctionAdapter2(@JvmField val function: Any) : BiConsumer<Any, Any>, OrderHelper.OrderTag, Predicate<Any> {
   override fun accept(p0: Any, p1: Any) {
      (this.function as Function2<Any, Any, Any?>).invoke(p0, p1)
   }

   override fun test(p0: Any): Boolean {
      return (this.function as Function1<Any, Boolean>).invoke(p0)
   }
}
