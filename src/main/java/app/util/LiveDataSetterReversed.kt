/*
 * Mirror of LiveDataSetter: each new second-operand value is combined with the source's current
 * first operand.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class LiveDataSetterReversed<T, T1, T2> (
    private val setter: MediatorLiveData<T>,
    private val combiner: (T1, T2) -> T,
    private val source: LiveData<*>
) : (T2) -> Unit {

    override fun invoke(value: T2) {
        // Before the source has a value, null is passed as T1.
        setter.value = combiner(source.value as T1, value)
    }

}
