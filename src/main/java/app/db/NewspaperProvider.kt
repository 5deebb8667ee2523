package app.db

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

/** The titles of the catalog for screens that only list them. */
class NewspaperProvider(val catalogRepository: CatalogRepository) {

    fun getNewspapers(filter: NewspaperFilter?): Single<List<CatalogItem>> = catalogRepository.getNewspapers(filter)
}
