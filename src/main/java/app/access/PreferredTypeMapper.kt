package app.access

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import io.reactivex.functions.Consumer

/**
 * Puts the titles of the issue screen's newspaper list in the order of their kind (newspapers,
 * then magazines, then the others), keeping the catalog's order within a kind.
 */
class PreferredTypeMapper private constructor() : Consumer<List<CatalogItem>> {

    override fun accept(newspapers: List<CatalogItem>) {
        (newspapers as? MutableList<CatalogItem>)?.sortBy { it.type?.ordinal ?: Int.MAX_VALUE }
    }

    companion object {
        @JvmField
        val instance = PreferredTypeMapper()
    }
}
