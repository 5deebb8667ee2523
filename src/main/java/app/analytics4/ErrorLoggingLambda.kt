package app.analytics4

import timber.log.Timber
import kotlin.jvm.functions.Function2

/**
 * The Unit argument is ignored. Only the throwable is passed to Timber.e.
 */
object ErrorLoggingLambda : Function2<Unit, Throwable, Unit> {
    override fun invoke(unit: Unit, throwable: Throwable) {
        Timber.e(throwable)
    }
}
