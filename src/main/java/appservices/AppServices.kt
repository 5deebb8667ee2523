package appservices

import io.reactivex.disposables.CompositeDisposable

/**
 * What lives as long as the user's session: the subscriptions of session-wide work. AppInitializer
 * makes a new one at start; ending the session disposes of it.
 */
class AppServices {

    /** Subscriptions of session-wide work. */
    val subscriptions = CompositeDisposable()

    /** Ends the session's work. */
    fun dispose() {
        subscriptions.clear()
    }
}
