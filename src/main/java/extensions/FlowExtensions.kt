package extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Emits the value into the flow from the scope given, without suspending the caller. */
fun <T> MutableSharedFlow<T>.emitIn(scope: CoroutineScope, value: T) {
    scope.launch { emit(value) }
}
