/*
 * Singleton error callback that forwards each throwable to ErrorLogger.log.
 */
package app.access

object ThrowableLogger2 : (Throwable) -> Unit {
    override fun invoke(throwable : Throwable) {
        app.logging.ErrorLogger.log(throwable)
    }
}
