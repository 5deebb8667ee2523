/*
 * Ignores its Unit argument and calls updateChildCount on the root "/" with value 2.
 */
package app.automedia

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class NotifyRootChanged(private val provider: MediaCatalog) : Lambda<Unit>(1), Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        provider.updateChildCount("/", 2)
    }
}
