/*
 * Error handler that reports any Throwable to its callback as false.
 */
package app.catalog

class ErrorCallback(
    private val callback: (Boolean) -> Unit
) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        callback(false)
    }
}
