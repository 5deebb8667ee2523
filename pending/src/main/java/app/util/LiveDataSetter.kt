package app.util

import androidx.lifecycle.m_2
import p1.l_2

class LiveDataSetter<T, T1, T2> (
    private val setter: l_2<T>,
    private val combiner: (T1, T2) -> T,
    private val source: m_2<*>
) : (T1) -> Unit {

    override fun invoke(value: T1) {
        // The new value is the first combiner argument and source's current value is the second.
        setter.k(combiner(value, source.d() as T2))
    }

}
