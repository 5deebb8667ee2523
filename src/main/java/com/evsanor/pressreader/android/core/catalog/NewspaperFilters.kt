package com.evsanor.pressreader.android.core.catalog

import app.catalog2.HubCategory
import com.evsanor.pressreader.android.core.Service
import java.util.Date

/**
 * The standard catalog filters and the helpers that order and narrow catalog lists.
 */
object NewspaperFilters {

    /** All titles of all services, by rate; the list behind the catalog's name lookups. */
    @JvmStatic
    val newspaperFilter: NewspaperFilter
        get() = createDefault()

    /** All titles of all services, ordered by rate. */
    @JvmStatic
    fun createDefault(): NewspaperFilter = NewspaperFilter(NewspaperFilter.NewspaperFilterOption.All, "", NewspaperFilter.FilterType.Rate)

    /** A blank filter for the caller to fill in. */
    @JvmStatic
    fun create(): NewspaperFilter = createDefault()

    /**
     * The default list of a service (null = all services) restricted to a content kind (the
     * contentOptions bits: 2 periodicals (newspapers and magazines), 4 books, 8 documents; 0 = all).
     */
    @JvmStatic
    @JvmOverloads
    fun defaultFilter(service: Service? = null, contentOptions: Int = 0): NewspaperFilter = createDefault().apply {
        setService(service)
        this.contentOptions = contentOptions
    }

    /** A list of the book store: its books of the params' list (featured, all ...), narrowed as they say. */
    @JvmStatic
    @JvmOverloads
    fun booksFilter(params: NewspaperFilter.FilterParams, columns: Int = 0): NewspaperFilter = createDefault().apply {
        publicationType = CatalogItem.PublicationType.Book
        filterParams = params
        this.columns = columns
        setKey("books." + params.type.name.lowercase() + (params.bisac?.let { ".$it" } ?: ""))
    }

    /** All books of the book store. */
    @JvmStatic
    fun defaultBooksFilter(): NewspaperFilter = booksFilter(NewspaperFilter.FilterParams())

    @JvmStatic
    fun fromServices(services: List<Service>): NewspaperFilter = createDefault().apply { setServices(services) }

    @JvmStatic
    fun forAll(): NewspaperFilter = createDefault()

    /** A filter to fill in, as the issue screen builds its newspaper list's. */
    @JvmStatic
    fun newFilter(): NewspaperFilter = createDefault()

    @JvmStatic
    fun topNewspapers(sort: NewspaperFilter.FilterType): NewspaperFilter = createDefault().apply {
        publicationType = CatalogItem.PublicationType.Newspaper
        sortType = sort
    }

    @JvmStatic
    fun topMagazines(sort: NewspaperFilter.FilterType): NewspaperFilter = createDefault().apply {
        publicationType = CatalogItem.PublicationType.Magazine
        sortType = sort
    }

    @JvmStatic
    fun forCategory(category: HubCategory, sort: NewspaperFilter.FilterType): NewspaperFilter = createDefault().apply {
        this.category = category.id ?: category.name
        sortType = sort
        setTitle(category.name)
    }

    /** Latest issues of all titles, newest first. */
    @JvmStatic
    fun latest(): NewspaperFilter = NewspaperFilter(NewspaperFilter.NewspaperFilterOption.LatestTorteNex, "", NewspaperFilter.FilterType.Date)

    /** Categories in the order the sort asks for (by name for Title, by their order otherwise). */
    @JvmStatic
    fun sortCategories(categories: List<HubCategory>, sort: NewspaperFilter.FilterType): List<HubCategory> = when (sort) {
        NewspaperFilter.FilterType.Title -> categories.sortedBy { it.name?.lowercase() }
        NewspaperFilter.FilterType.Rate -> categories.sortedByDescending { it.count }
        else -> categories.sortedBy { it.order }
    }

    /** Orders a list by the sort. */
    @JvmStatic
    fun sort(items: List<CatalogItem>, sort: NewspaperFilter.FilterType?): List<CatalogItem> = when (sort) {
        NewspaperFilter.FilterType.Title -> items.sortedBy { it.sortTitle ?: it.title?.lowercase() }
        NewspaperFilter.FilterType.Date, NewspaperFilter.FilterType.Recently ->
            items.sortedWith(compareByDescending<CatalogItem> { it.issueDate ?: Date(0) }.thenBy { it.title })
        NewspaperFilter.FilterType.Order -> items.sortedWith(compareBy<CatalogItem> { it.sortOrder }.thenBy { it.title })
        NewspaperFilter.FilterType.Rate, NewspaperFilter.FilterType.Featured ->
            items.sortedWith(compareByDescending<CatalogItem> { it.rank }.thenBy { it.title })
        null -> items
    }

    /**
     * Keeps the titles of the kinds in [contentOptions] (0 = all) and orders them by [sort].
     */
    @JvmStatic
    fun applyFilter(items: List<CatalogItem>, sort: NewspaperFilter.FilterType?, contentOptions: Int): List<CatalogItem> {
        val kept = if (contentOptions == 0) items else items.filter { (NewspaperFilter.contentBit(it.type) and contentOptions) != 0 }
        return sort(kept, sort)
    }

    /** Moves the titles whose cid is in [ids] to the front, in the order of [ids]. */
    @JvmStatic
    fun promote(items: List<CatalogItem>, ids: List<String>?): List<CatalogItem> {
        if (ids.isNullOrEmpty()) return items
        val promoted = ids.mapNotNull { id -> items.firstOrNull { it.cid == id } }
        return promoted + items.filter { it !in promoted }
    }

    /**
     * Moves the titles local to the hotspot zones the device is in to the front. Zones are given
     * as cids (Strings) or as catalog items.
     */
    @JvmStatic
    fun promoteLocals(items: List<CatalogItem>, hotzones: Collection<*>?): List<CatalogItem> {
        if (hotzones.isNullOrEmpty()) return items
        val ids = hotzones.mapNotNull {
            when (it) {
                is String -> it
                is CatalogItem -> it.cid
                else -> null
            }
        }
        return promote(items, ids)
    }
}
