/*
 * Wraps one two-argument function so it can act as a BiFunction and also as a BiConsumer that
 * discards the result.
 */
package account.store

import app.trial.eligibility.CombinedResult
import xp.BiConsumer
import xp.BiFunction

class FunctionAdapter2(val function: (Any?, Any?) -> Any?) : BiFunction<Any, Any, CombinedResult>,
    BiConsumer<Any?, Any?> {
    override fun apply(t1: Any, t2: Any): CombinedResult {
        // A result that is null or not a CombinedResult makes this cast throw.
        return function(t1, t2) as CombinedResult
    }

    override fun accept(x: Any?, y: Any?) {
        function(x, y)
    }
}
