/*
 * Holds the thumbnail size, base URL and Rx subscriptions that view models share; clearing the
 * model disposes every subscription.
 */
package app.calendar

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    var thumbWidth = 0
    var thumbHeight = 0
    var baseUrl: String = ""
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
    }
}
