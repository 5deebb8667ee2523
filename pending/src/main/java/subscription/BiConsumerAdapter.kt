package subscription

import app.ui.Resource
import xp.b_2
import xp.c_2

class BiConsumerAdapter<T1, T2>(val function: (T1, T2) -> Resource<Any>) : c_2<T1, T2, Resource<Any>>,
    b_2<T1, T2> {

    override fun d(t1: T1, t2: T2): Resource<Any> = function(t1, t2)

    /**
     * Same call as d, with the Resource result discarded.
     */
    override fun h(t1: T1, t2: T2) {
        function(t1, t2)
    }
}
