/*
 * When a catalog load fails, this turns the previous state into an error with an empty message. It
 * caches that error under the filter, so later reads see the failure, and passes it to the
 * callback.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CatalogErrorLambda(
    private val previousState: Resource<List<CatalogItem>>,
    private val repository: CatalogFilterCache,
    private val filter: NewspaperFilter,
    private val callback: (Resource<List<CatalogItem>>) -> Unit
) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        previousState.error("", false).let {
            repository.resultsByFilter[filter] = it
            callback(it)
        }
    }
}
