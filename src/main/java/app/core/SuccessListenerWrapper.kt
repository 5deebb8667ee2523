package app.core

import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to a Kotlin function. */
class SuccessListenerWrapper<T>(private val function: (T) -> Unit) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        function(result)
    }
}
