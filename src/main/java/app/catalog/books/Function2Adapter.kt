/*
 * Lets a Kotlin two-argument function serve as an RxJava BiFunction. The cast fails if the result
 * is not a NullableBox.
 */
package app.catalog.books

import app.ui.NullableBox
import io.reactivex.functions.BiFunction

class Function2Adapter(@JvmField val function: Function2<Any, Any, Any?>) : BiFunction<Any, Any, NullableBox<*>> {
   override fun apply(p0: Any, p1: Any): NullableBox<*> {
      return this.function.invoke(p0, p1) as NullableBox<*>
   }
}
