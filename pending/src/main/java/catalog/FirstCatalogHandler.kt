/*
 * Turns a nullable catalog list into catalogState: its first item becomes a Success, and null or
 * an empty list becomes an Error.
 */
package catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class FirstCatalogHandler(private val viewModel: CatalogViewModel) : (List<CatalogItem>?) -> Unit {

    override fun invoke(catalogItems: List<CatalogItem>?) {
        if (catalogItems != null && catalogItems.isNotEmpty()) {
            viewModel.catalogState.value = Resource.Success(catalogItems.first(), false)
        } else {
            viewModel.catalogState.value = Resource.Error("", false)
        }
    }
}
