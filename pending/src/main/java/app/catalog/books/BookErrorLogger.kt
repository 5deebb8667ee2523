/*
 * Hands a throwable's message to ErrorLogger under the BOOK tag; a null message becomes an empty
 * string.
 */
package app.catalog.books

import app.logging.ErrorLogger

object BookErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        ErrorLogger.apply {
            setTag("BOOK")
            log(e.message ?: "")
        }
    }
}
