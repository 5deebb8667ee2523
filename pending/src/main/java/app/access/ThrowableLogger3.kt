/*
 * Stateless object handing every received throwable straight to ErrorLogger.log.
 */
package app.access

object ThrowableLogger3 : (Throwable) -> Unit {
    override fun invoke(throwable : Throwable) {
        app.logging.ErrorLogger.log(throwable)
    }
}
