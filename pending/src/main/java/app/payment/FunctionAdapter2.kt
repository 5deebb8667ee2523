/*
 * Adapts a two-argument Kotlin lambda returning PremiumInfo into an RxJava BiFunction.
 */
package app.payment

import io.reactivex.functions.BiFunction
import plans.PremiumInfo

class FunctionAdapter2(private val function: (Any, Any) -> PremiumInfo) : BiFunction<Any, Any, PremiumInfo> {
    override fun apply(first: Any, second: Any): PremiumInfo = function(first, second)
}
