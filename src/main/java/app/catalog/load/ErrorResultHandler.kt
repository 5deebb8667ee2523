/*
 * Handles a failed names load from loadPlaceCategories: it converts the error with the loader's
 * resources, stores it as filteredState and reports it to the callback.
 */
package app.catalog.load

import app.util.toResourceError
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class ErrorResultHandler(
        private val owner: CatalogLoader,
        private val callback: (Resource<List<CatalogItem>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        owner.filteredState = throwable.toResourceError(owner.resourcesManager)
        callback(owner.filteredState)
    }
}
