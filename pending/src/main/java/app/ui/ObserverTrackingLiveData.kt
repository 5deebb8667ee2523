/*
 * Wraps every observer given to e in a PendingObserver, keeps the wrapper in observers, and passes
 * the wrapper to super.e. Each call to k marks every wrapper pending before calling super.k. A
 * wrapper forwards a to its inner observer only while pending and clears the flag first, so at
 * most one a call reaches it per k.
 */
package app.ui

class ObserverTrackingLiveData<T> : p1.l_2<T>() {

    private val observers = w.b_2<PendingObserver<in T>>()

    override fun e(owner: p1.g_2, observer: p1.o_2<in T>) {
        val pendingObserver = PendingObserver(observer)

        observers.add(pendingObserver)

        super.e(owner, pendingObserver)
    }

    override fun i(observer: p1.o_2<in T>) {
        // This succeeds only when the argument is itself a stored wrapper. Otherwise the loop
        // below looks for the wrapper around the given observer and passes that wrapper to
        // super.i.
        if (observers.remove(observer)) {
            super.i(observer)
        } else {
            val iterator = observers.iterator()

            loop@ while (iterator.hasNext()) {
                val pendingObserver = iterator.next()
                if (pendingObserver.observer == observer) {
                    iterator.remove()
                    super.i(pendingObserver)
                    // Only the first matching wrapper is removed, even if the same observer was
                    // added more than once.
                    break@loop
                }
            }
        }
    }

    override fun k(value: T) {
        observers.forEach { observer -> observer.pending = true }
        super.k(value)
    }

    private class PendingObserver<T>(val observer: p1.o_2<T>) : p1.o_2<T> {

        var pending = false

        /**
         * Calls that arrive while not pending are dropped.
         */
        override fun a(t: T) {
            if (pending) {
                pending = false
                observer.a(t)
            }
        }
    }
}
