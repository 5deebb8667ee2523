/*
 * Wraps one two-argument function so that it serves both as an RxJava BiFunction that returns its
 * Resource and as a BiConsumer that runs it only for its effects.
 */
package subscription

import app.ui.Resource
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction

class BiConsumerAdapter<T1 : Any, T2 : Any>(val function: (T1, T2) -> Resource<Any>) : BiFunction<T1, T2, Resource<Any>>,
    BiConsumer<T1, T2> {

    override fun apply(t1: T1, t2: T2): Resource<Any> = function(t1, t2)

    /**
     * Same call as apply, with the Resource result discarded.
     */
    override fun accept(t1: T1, t2: T2) {
        function(t1, t2)
    }
}
