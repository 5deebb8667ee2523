package app.util

import androidx.lifecycle.m_2
import p1.l_2

class LiveDataSetterReversed<T, T1, T2> (
    private val setter: l_2<T>,
    private val combiner: (T1, T2) -> T,
    private val source: m_2<*>
) : (T2) -> Unit {

    override fun invoke(value: T2) {
        // The argument order is reversed: source's current value comes first and the new value
        // second.
        setter.k(combiner(source.d() as T1, value))
    }

}
