/*
 * Reports a failed first-item request by turning the throwable into an error resource on
 * firstCollection.
 */
package app.collections2

import app.util.toResourceError

class FirstCollectionErrorHandler(private val owner: CollectionsViewModel) : Function1<Throwable, Unit> {
    override fun invoke(result: Throwable) {
        owner.firstCollection.value = result.toResourceError(owner.resourcesManager)
    }
}
