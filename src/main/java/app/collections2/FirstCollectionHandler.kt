/*
 * Publishes the first catalog item of a finished request to firstCollection.
 */
package app.collections2

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.ui.Resource

class FirstCollectionHandler(private val owner: CollectionsViewModel) : Function1<List<CatalogItem>?, Unit> {
    override fun invoke(result: List<CatalogItem>?) {
        // A null or empty list is reported as an error rather than as an empty success.
        if (result != null && result.size > 0) {
            owner.firstCollection.value = Resource.SuccessState(result.first(), false)
        } else {
            owner.firstCollection.value = Resource.ErrorState("", false)
        }
    }
}
