package app.catalog.books

import app.ui.NullableBox
import xp.c_2

class Function2Adapter(@JvmField val function: Function2<Any, Any, Any?>) : c_2<Any, Any, NullableBox<*>> {
   override fun d(p0: Any, p1: Any): NullableBox<*> {
      // A null or non-NullableBox result makes this cast throw.
      return this.function.invoke(p0, p1) as NullableBox<*>
   }
}
