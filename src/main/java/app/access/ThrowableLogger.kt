/*
 * Error handler object; passes each throwable on to ErrorLogger.log.
 */
package app.access

object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(throwable : Throwable) {
        app.logging.ErrorLogger.log(throwable)
    }
}
