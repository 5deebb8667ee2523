/*
 * Adapts one stored function to two interfaces: h calls it with two arguments, and e calls it with
 * one and casts the result to Boolean.
 */
package app.ui

class LambdaAdapter(private val function: uq.b_2<*>) : xp.b_2<Any?, Any?>, xp.j_2<Any?> {
    override fun h(t1: Any?, t2: Any?) {
        (function as Function2<Any?, Any?, Any?>).invoke(t1, t2)
    }

    override fun e(item: Any?): Boolean = (function as Function1<Any?, Any?>).invoke(item) as Boolean
}
