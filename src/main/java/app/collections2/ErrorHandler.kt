/*
 * Reports a failed collections request by turning the throwable into an error resource on
 * collectionsState.
 */
package app.collections2

import app.util.toResourceError

class ErrorHandler(private val owner: CollectionsViewModel) : Function1<Throwable, Unit> {
    override fun invoke(result: Throwable) {
        owner.collectionsState.value = result.toResourceError(owner.resourcesManager)
    }
}
