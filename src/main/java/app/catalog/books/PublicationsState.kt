package app.catalog.books

import app.catalog2.HubCategory
import app.dalravan.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * One page of a publications list: the filter it answers, the rows to show and the choices for
 * narrowing it (languages, categories, regions, countries). Book catalogs fill categories and
 * countries from the store's aggregates; flags counts the books of a later page (0 on the first).
 */
data class PublicationsState(
    val currentFilter: NewspaperFilter,
    val results: List<HubItemView<*>>,
    val languages: List<Any?> = emptyList(),
    val subCategories: List<Any?> = emptyList(),
    val categories: List<Any?> = emptyList(),
    val regions: RegionsInfo? = null,
    val customCategories: List<HubCategory>? = null,
    val countries: List<Any?> = emptyList(),
    val flags: Int = 0
) {
    /** The rows of the page. */
    val items: List<HubItemView<*>>
        get() = results

    val filter: NewspaperFilter
        get() = currentFilter

    /** The co-branding shown over the list, once it is loaded. */
    var dalraVan: DalraVanConfigurationItem? = null

    /** A book catalog's categories; null for other catalogs. */
    val bookCategories: List<*>?
        get() = if (currentFilter.publicationType == CatalogItem.PublicationType.Book) categories else null

    /** What a "show more" of the list asks for; the lists of this build show all at once. */
    val showMoreParams: Any?
        get() = null
}
