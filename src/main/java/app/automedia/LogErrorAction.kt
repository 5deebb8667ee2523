/*
 * Logs any Throwable it receives through Timber at error level.
 */
package app.automedia

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object LogErrorAction : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        timber.log.Timber.e(p1)
    }
}
