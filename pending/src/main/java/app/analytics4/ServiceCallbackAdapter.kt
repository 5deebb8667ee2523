package app.analytics4

import app.api.SubscriptionRequests
import app.ui.IssueAccessState
import app.ui.OrderHelper
import com.evsanor.pressreader.android.core.Service
import messaging.RemoteMessageHandler
import playback.RadioCommand
import playback.RadioFragment

/**
 * Which type delegate must be depends on the method called. Each method casts it, and a mismatch
 * throws ClassCastException.
 */
class ServiceCallbackAdapter(val delegate: Any) :
    xp.b_2<Any?, Any?>, n8.c_2<String>, OrderHelper.OrderCompletion {

    // Emits the access state of the service if there is one, then completes
    fun subscribe(emitter: up.m_2<IssueAccessState>) {
        val accessState = SubscriptionRequests.accessStateFor(delegate as Service)
        // With no access state the emitter completes without a value.
        if (accessState != null) {
            emitter.onSuccess(accessState)
        }
        emitter.onComplete()
    }

    override fun h(first: Any?, second: Any?) {
        (delegate as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun c(task: n8.g_2<String>) {
        with(delegate as RemoteMessageHandler) {
            // Failed token tasks are ignored.
            if (task.o()) {
                val token: CharSequence? = task.k()
                // A null or empty token is never forwarded.
                if (!token.isNullOrEmpty()) {
                    onNewToken(task.k())
                }
            }
        }
    }

    override fun onComplete(orderComplete: Boolean) {
        val delegate2 = delegate as RadioFragment
        val orderCompleted = orderComplete
        // Radio playback is stopped only when the order completed.
        if (orderCompleted) {
            delegate2.dispatchViewAction(RadioCommand.Stop)
        }
    }
}
