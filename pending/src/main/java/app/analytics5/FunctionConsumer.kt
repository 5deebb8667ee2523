/*
 * Adapts a function to the e_2 accept callback. accept passes its argument to function and drops
 * the return value, whatever kind holds.
 */
package app.analytics5

import app.layout.LayoutController
import xp.e_2

class FunctionConsumer(
    val function: (Any?) -> Any?,
    val kind: Int,
) : e_2<Any?> {

    override fun accept(o: Any?) {
        when (kind) {
            0 -> {
                function.invoke(o)
            }
            1 -> {
                function.invoke(o)
            }
            2 -> {
                function.invoke(o)
            }
            3 -> {
                // Only kind 3 touches LayoutController.Companion, which initializes the
                // LayoutController class before function runs.
                LayoutController.Companion
                function.invoke(o)
            }
            4 -> {
                function.invoke(o)
            }
            5 -> {
                function.invoke(o)
            }
            else -> function.invoke(o)
        }
    }

}
