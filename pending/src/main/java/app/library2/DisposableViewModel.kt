/*
 * Gives subclasses shared size bounds and a disposables container that the final onCleared hands
 * to d().
 */
package app.library2

import p1.ViewModel
import wp.CompositeDisposable

abstract class DisposableViewModel : ViewModel() {
    var maxWidth = 0
    var maxHeight = 0
    protected val disposables = CompositeDisposable()

    final override fun onCleared() {
        disposables.d()
    }
}
