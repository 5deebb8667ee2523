package app.catalog.books

import app.catalog2.HubCategory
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
    val languages: List<*> = emptyList<Any>(),
    val subCategories: List<*> = emptyList<Any>(),
    val categories: List<*> = emptyList<Any>(),
    val regions: RegionsInfo? = null,
    val customCategories: List<HubCategory>? = null,
    val countries: List<*> = emptyList<Any>(),
    val flags: Int = 0
)
