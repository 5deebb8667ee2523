package app.logging

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * The app's log: errors and breadcrumbs go to Timber's planted trees (see logging.LoggingTree).
 * A tag set with [tag] applies to the next call only, as with Timber. As a Consumer it logs the
 * errors of Rx streams.
 */
object ErrorLogger : Consumer<Throwable> {

    @JvmStatic
    fun tag(tag: String): ErrorLogger {
        Timber.tag(tag)
        return this
    }

    @JvmStatic
    fun log(error: Throwable?) {
        Timber.e(error)
    }

    @JvmStatic
    fun log(message: String?, vararg args: Any?) {
        Timber.d(message, *args)
    }

    @JvmStatic
    fun log(error: Throwable?, message: String?, vararg args: Any?) {
        Timber.e(error, message, *args)
    }

    override fun accept(error: Throwable) {
        log(error)
    }
}
