/*
 * Logs each received Throwable at error level through Timber.
 */
package app.catalog.books

/**
 * ErrorLogger - logs errors.
 */
object ErrorLogger : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        timber.log.Timber.e(t as Throwable)
    }
}
