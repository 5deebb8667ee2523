package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Combines this LiveData with [other]: whenever either changes, the result is set to
 * [combiner] of the new value and the other source's current value.
 */
fun <T, T1, T2> LiveData<T1>.mux(other: LiveData<T2>, combiner: (T1, T2) -> T): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, Observer(LiveDataSetter(result, combiner, other)))
    result.addSource(other, Observer(LiveDataSetterReversed(result, combiner, this)))
    return result
}
