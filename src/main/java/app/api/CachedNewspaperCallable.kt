/*
 * Finds the catalog item for cid in the owner's repository, and falls back to a new CatalogItem
 * holding only that cid when none is found.
 */
package app.api

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import java.util.concurrent.Callable

class CachedNewspaperCallable(val owner: MyNewspapersRepository, val cid: String) : Callable<CatalogItem> {
    override fun call(): CatalogItem {
        val catalogCall = owner.catalogRepository.findItem(null, cid)
        return catalogCall ?: CatalogItem().apply { this.cid = this@CachedNewspaperCallable.cid }
    }
}
