/*
 * Pushes each received list to the given subject as its next value.
 */
package app.calendar

import subjects.BehaviorSubject

class ListObserverFunction(private val subject: BehaviorSubject<Any>) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {
        subject.onNext(list)
    }
}
