/*
 * Invoked with a Resource, this runs the action and then passes the holder's current value to
 * handler.a, but only when the predicate accepts the resource.
 */
package app.util

import app.ui.Holder
import app.ui.Resource
import wp.a_2
import wp.b_2

class ConditionalDispatcher<T> (
    private val predicate: (Resource<T>) -> Boolean,
    private val action: (Resource<T>) -> Unit,
    private val handler: a_2,
    private val target: Holder<b_2>
) : (Resource<T>?) -> Unit {

    override fun invoke(result: Resource<T>?) {
        // A null result throws here because of the !! assertion.
        if (predicate(result!!)) {
            action(result)
            handler.a(target.value)
        }
    }

}
