/*
 * Adapts a six-argument Kotlin lambda into an RxJava Function6, the combiner type a six-source zip
 * expects.
 */
package app.payment

import io.reactivex.functions.Function6

class SixArgFunctionAdapter(
    private val function: (Any, Any, Any, Any, Any, Any) -> PaymentData
) : Function6<Any, Any, Any, Any, Any, Any, PaymentData> {

    override fun apply(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any,
        t5: Any,
        t6: Any
    ): PaymentData = function(t1, t2, t3, t4, t5, t6)
}
