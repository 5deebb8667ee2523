package app.coroutines.lock

import eu.EmptyWaiters
import eu.SuspendableLockBase
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * _state is null when free, the empty marker when held, or a parked continuation stored by lock().
 */
internal class SuspendingMutex : SuspendableLockBase() {

    /**
     * Must stay volatile, because AtomicReferenceFieldUpdater rejects non-volatile fields.
     */
    @Volatile
    private var _state: Any? = null

    /**
     * Succeeds only while the state is null. owner is ignored.
     */
    override fun tryLock(owner: Any?): Boolean {
        return stateUpdater.compareAndSet(this, null, LockStates.emptyMarker)
    }

    /**
     * owner is ignored, and an empty waiter array is always returned.
     */
    override fun unlock(owner: Any?): Array<Continuation<Unit>?> {
        while (true) {
            val current = stateUpdater.get(this)
            if (current is Continuation<*>) {
                if (stateUpdater.compareAndSet(this, current, LockStates.emptyMarker)) {
                    // A waiter cancelled before it runs hands the lock back.
                    @Suppress("UNCHECKED_CAST")
                    (current as CancellableContinuation<Unit>).resume(Unit) { unlock(owner) }
                    break
                }
            } else if (stateUpdater.compareAndSet(this, current, null)) {
                break
            }
        }
        return EmptyWaiters.empty
    }

    suspend fun lock() {
        return suspendCancellableCoroutine { continuation ->
            var locked = true

            // Park the continuation in place of the empty marker; resume at once if the state changed meanwhile
            while (!stateUpdater.compareAndSet(this, LockStates.emptyMarker, continuation)) {
                if (stateUpdater.compareAndSet(this, null, LockStates.emptyMarker) ||
                    stateUpdater.get(this).let { it != null && it !== LockStates.emptyMarker }
                ) {
                    locked = false
                    break
                }
            }

            // Reached when the lock was taken from the null state or the state already held a continuation, so the coroutine
            // resumes at once instead of parking.
            if (!locked) {
                continuation.resume(Unit)
            }
        }
    }

    companion object {
        /**
         * The field name must match _state exactly, or newUpdater throws during class
         * initialisation.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<SuspendingMutex, Any?> = AtomicReferenceFieldUpdater.newUpdater(
            SuspendingMutex::class.java, Any::class.java, "_state"
        )
    }
}
