package app.db

import android.content.Context
import app.catalog2.CatalogRegistry
import app.api.fetchMastheadInfo
import app.catalog2.HubCategory
import app.ui.NullableBox
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The catalog of all services: answers filters over the per-service catalogs (CatalogRegistry),
 * keeps the user's favorite titles ("my newspapers", per service, in the "catalog_favorites"
 * preferences) and groups titles into categories, regions and collections for the search
 * screens. Calls that return a Single load the catalogs on the io scheduler; the plain calls use
 * what is loaded.
 */
open class CatalogRepository(context: Context, private val serviceManager: ServiceManager) {

    private val favorites = context.getSharedPreferences("catalog_favorites", Context.MODE_PRIVATE)

    /** Orders titles by their sort title. */
    class TitleComparator : Comparator<CatalogItem> {
        override fun compare(a: CatalogItem, b: CatalogItem): Int =
            (a.sortTitle ?: a.title ?: "").compareTo(b.sortTitle ?: b.title ?: "", ignoreCase = true)
    }

    /** Newest issue first. */
    class DateComparator : Comparator<CatalogItem> {
        override fun compare(a: CatalogItem, b: CatalogItem): Int =
            (b.issueDate ?: Date(0)).compareTo(a.issueDate ?: Date(0))
    }

    /** The catalog's own order. */
    class SortOrderComparator : Comparator<CatalogItem> {
        override fun compare(a: CatalogItem, b: CatalogItem): Int = a.sortOrder.compareTo(b.sortOrder)
    }

    private fun servicesOf(filter: NewspaperFilter?): List<Service> =
        if (filter == null || filter.services.isEmpty()) serviceManager.getServices() else filter.services

    private fun favoriteKey(service: Service?, cid: String?) = "${service?.name}/$cid"

    private fun itemsOf(service: Service, load: Boolean): List<CatalogItem> {
        val catalog = CatalogRegistry.getCatalog(service) ?: return emptyList()
        val items = if (load) catalog.load() else catalog.getItems()
        for (item in items) {
            item.favorite = favorites.getBoolean(favoriteKey(service, item.cid), false)
        }
        return items
    }

    /** The titles the filter selects, in its order (blocking; loads the catalogs). */
    fun query(filter: NewspaperFilter?, load: Boolean = true): List<CatalogItem> {
        val result = ArrayList<CatalogItem>()
        for (service in servicesOf(filter)) {
            for (item in itemsOf(service, load)) {
                if (filter == null || filter.accepts(item)) {
                    result.add(item)
                }
            }
        }
        return NewspaperFilters.sort(result, filter?.sortType)
    }

    fun getNewspapers(filter: NewspaperFilter?): Single<List<CatalogItem>> =
        Single.fromCallable { query(filter) }.subscribeOn(Schedulers.io())

    /** Titles matching the filter's search text. */
    fun search(filter: NewspaperFilter): Single<List<CatalogItem>> = getNewspapers(filter)

    /** The titles the filter selects, as the issue screen loads its newspaper list. */
    fun load(filter: NewspaperFilter): Single<List<CatalogItem>> = getNewspapers(filter)

    /** The user's favorite titles among those the filter selects (loaded catalogs only). */
    fun favorites(filter: NewspaperFilter?): List<CatalogItem> = query(filter, false).filter { it.favorite }

    fun isMyNewspaper(cid: String?, service: Service?): Boolean =
        (if (service != null) listOf(service) else serviceManager.getServices()).any { favorites.getBoolean(favoriteKey(it, cid), false) }

    /** Marks or unmarks a title as the user's. */
    fun setMyNewspaper(cid: String?, service: Service?, add: Boolean) {
        val services = if (service != null) listOf(service) else serviceManager.getServices()
        val editor = favorites.edit()
        for (s in services) {
            if (add) editor.putBoolean(favoriteKey(s, cid), true) else editor.remove(favoriteKey(s, cid))
            CatalogRegistry.getCatalog(s)?.findItem(cid)?.favorite = add
        }
        editor.apply()
    }

    /** A title by cid: from the service's catalog, or with a null service from the first that has it. */
    fun getNewspaper(service: Service?, cid: String?): CatalogItem? = findItem(service, cid)

    fun findItem(service: Service?, cid: String?): CatalogItem? {
        if (cid == null) return null
        val services = if (service != null) listOf(service) else serviceManager.getServices()
        for (s in services) {
            val item = CatalogRegistry.getCatalog(s)?.findItem(cid)
            if (item != null) {
                item.favorite = favorites.getBoolean(favoriteKey(s, cid), false)
                return item
            }
        }
        return null
    }

    /** A title by cid, loading the catalogs first; an empty box when no catalog has it. */
    fun loadItem(cid: String): Single<NullableBox<CatalogItem?>> = Single.fromCallable {
        for (service in serviceManager.getServices()) {
            itemsOf(service, true)
        }
        NullableBox(findItem(null, cid))
    }.subscribeOn(Schedulers.io())

    /** The masthead images of a title, from the current service. */
    fun getMastheadInfo(cid: String): Single<MastheadInfo> = fetchMastheadInfo(serviceManager.getCurrentService(), cid)

    /**
     * Groups of the selected titles: with [regions] the regions (languages) of the filter's
     * country, with [collections] the title groups, else the categories (keywords) whose name
     * contains the filter's search text. Each group counts its titles.
     */
    fun lookup(filter: NewspaperFilter, regions: Boolean, collections: Boolean): List<HubCategory> {
        val base = filter.clone().apply {
            searchText = if (regions) null else searchText
            if (regions) region = null
        }
        val items = query(base, false)
        val counts = LinkedHashMap<String, HubCategory>()
        fun count(id: String?, name: String?) {
            if (id.isNullOrEmpty()) return
            val category = counts.getOrPut(id) { HubCategory(id, name ?: id, 0) }
            category.count++
        }
        val text = filter.searchText?.trim().orEmpty()
        for (item in items) {
            when {
                regions -> count(item.region?.code, item.region?.name)
                collections -> if (text.isEmpty() || item.groupName?.contains(text, true) == true) count(item.groupName, item.groupName)
                else -> item.keywords?.split(',')?.map { it.trim() }
                    ?.filter { text.isEmpty() || it.contains(text, true) }
                    ?.forEach { count(it, it) }
            }
        }
        return counts.values.sortedByDescending { it.count }
    }

    /** The categories with the most titles, for the top lists of the search screen. */
    fun topLists(filter: NewspaperFilter): List<HubCategory> =
        lookup(filter.clone().apply { searchText = null }, false, false).take(TOP_LISTS)

    companion object {
        const val TOP_LISTS = 10
    }
}
