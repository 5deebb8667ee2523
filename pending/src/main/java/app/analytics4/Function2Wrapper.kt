package app.analytics4

import app.ui.Resource
import kotlin.jvm.functions.Function2
import xp.b_2
import xp.c_2

// Adapts a two-argument function to both the consumer and the result-returning callback.
class Function2Wrapper<A, B>(private val function: Function2<A, B, Any?>) : b_2<A, B>,
    c_2<A, B, Resource?> {

    /**
     * The function's return value is discarded.
     */
    override fun h(a: A, b: B) {
        function.invoke(a, b)
    }

    /**
     * A non-null result that is not a Resource throws ClassCastException here.
     */
    override fun d(a: A, b: B): Resource? {
        return function.invoke(a, b) as Resource?
    }
}
