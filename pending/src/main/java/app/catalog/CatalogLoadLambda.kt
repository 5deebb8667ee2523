package app.catalog

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.async.SwitchMapper

class CatalogLoadLambda(
    private val catalogs: List<CatalogItem>,
    private val service: CatalogFilterCache,
    private val filter: NewspaperFilter
) : Function1<Boolean, up.u<*>> {

    /**
     * When true, emits the given catalogs as they are; otherwise loads newspapers for the filter
     * and maps them through FilteredListMapper.
     */
    override fun invoke(it: Boolean): up.u<*> {
        return if (it) up.u.r(catalogs)
               else service.servicesLazy.value.loadNewspapers(filter).s(SwitchMapper(FilteredListMapper(filter), 1))
    }
}
