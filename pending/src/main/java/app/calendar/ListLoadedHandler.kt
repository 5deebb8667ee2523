/*
 * Ends a load on the owner by clearing its loading flag, then publishing the received list.
 */
package app.calendar

class ListLoadedHandler(private val owner: MyLibraryViewModel) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {
        owner.loading = false
        owner.loadingSubject.onNext(false)
        owner.itemsSubject.onNext(list)
    }
}
