package app.catalog.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.catalog2.Country
import app.catalog2.Language
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import java.util.Locale

/**
 * Turns a catalog search of the publications list into the page the list shows: the titles as
 * rows and, to narrow them, the categories of the search and the countries and languages of the
 * titles found, each with its count.
 */
class NewspaperLoader(private val viewModel: PublicationsListViewModel) :
    (Resource<PublicationsSearchResult>) -> LiveData<Resource<PublicationsState>> {

    override fun invoke(resource: Resource<PublicationsSearchResult>): LiveData<Resource<PublicationsState>> {
        val result = resource.data
        val filter = viewModel.filter
        if (result == null || filter == null) {
            return MutableLiveData(resource.map(null as PublicationsState?) as Resource<PublicationsState>)
        }
        val titles = result.newspapers.data.orEmpty()
        val state = PublicationsState(
            filter,
            viewModel.toHubItems(result.newspapers),
            languages(titles),
            emptyList<Any>(),
            result.categories,
            result.regions,
            result.customCategories,
            countries(titles)
        ).also { it.dalraVan = viewModel.dalraVanState.value }
        return MutableLiveData(resource.map(state))
    }

    private fun countries(titles: List<CatalogItem>): List<Country> =
        titles.mapNotNull { it.state }.groupBy { it }.map { (country, all) -> Country(country.name, country.isoCode, all.size) }

    private fun languages(titles: List<CatalogItem>): List<Language> =
        titles.mapNotNull { it.region }.groupBy { it.code.orEmpty().lowercase(Locale.ROOT) }
            .map { (code, all) -> Language(code, all.first().name ?: code).also { it.count = all.size } }
}
