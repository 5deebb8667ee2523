/*
 * On each new first-operand value, combines it with the other source's current value and sets the
 * result on the mediator.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class LiveDataSetter<T, T1, T2> (
    private val setter: MediatorLiveData<T>,
    private val combiner: (T1, T2) -> T,
    private val source: LiveData<*>
) : (T1) -> Unit {

    override fun invoke(value: T1) {
        // Before the source has a value, null is passed as T2.
        setter.value = combiner(value, source.value as T2)
    }

}
