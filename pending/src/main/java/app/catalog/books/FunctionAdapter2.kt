package app.catalog.books

import app.ui.OrderHelper
import xp.b_2
import xp.j_2

/**
 * Wraps one untyped function for several interfaces; each method casts it to the arity it needs.
 */
class FunctionAdapter2(@JvmField val function: Any) : b_2<Any, Any>, OrderHelper.OrderTag, j_2<Any> {
   override fun h(p0: Any, p1: Any) {
      (this.function as Function2<Any, Any, Any?>).invoke(p0, p1)
   }

   override fun e(p0: Any): Boolean {
      return (this.function as Function1<Any, Boolean>).invoke(p0)
   }
}
