package app.analytics4

import app.api.SubscriptionRequests
import com.evsanor.pressreader.android.core.Service
import app.ui.IssueAccessState
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.MaybeEmitter
import messaging.RemoteMessageHandler

/**
 * Which type delegate must be depends on the method called. Each method casts it, and a mismatch
 * throws ClassCastException.
 */
class ServiceCallbackAdapter(val delegate: Any) :
    io.reactivex.functions.BiConsumer<Any?, Any?>, OnCompleteListener<String> {

    // Emits the access state of the service if there is one, then completes
    fun subscribe(emitter: MaybeEmitter<IssueAccessState>) {
        val accessState = SubscriptionRequests.accessStateFor(delegate as Service)
        // With no access state the emitter completes without a value.
        if (accessState != null) {
            emitter.onSuccess(accessState)
        }
        emitter.onComplete()
    }

    override fun accept(first: Any?, second: Any?) {
        @Suppress("UNCHECKED_CAST")
        (delegate as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun onComplete(task: Task<String>) {
        with(delegate as RemoteMessageHandler) {
            // Failed token tasks are ignored.
            if (task.isSuccessful) {
                val token: CharSequence? = task.result
                // A null or empty token is never forwarded.
                if (!token.isNullOrEmpty()) {
                    onNewToken(task.result)
                }
            }
        }
    }

    // The order-completion side (stopping the radio screen's playback once an order completed)
    // served a radio screen that is in no version of this tree; nothing used it.
}
