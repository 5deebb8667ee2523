/*
 * Wraps a two-argument predicate as an RxJava BiFunction; every kind value calls it the same way
 * with both arguments.
 */
package app.trial.eligibility

import io.reactivex.functions.BiFunction

internal class BiPredicateAdapter(private val function: (Any, Any) -> Boolean, private val kind: Int) : BiFunction<Any, Any, Boolean> {
    override fun apply(first: Any, second: Any): Boolean = when (kind) {
        0 -> function.invoke(first, second)
        else -> function.invoke(first, second)
    }
}
