package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import app.catalog2.HubCategory
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service

/**
 * Which catalog titles a list shows and in which order: a kind of list ([type]: all, featured,
 * favorites, latest issues ...), the services to take titles from, optional restrictions (cids,
 * category, publication type, country and region, supplements or regional editions of a title,
 * a search text) and the sort. Filters are values: equal filters select the same titles, so they
 * key the result caches; [clone] makes a copy to change.
 */
class NewspaperFilter @JvmOverloads constructor(
    newspaperFilterOption: NewspaperFilterOption = NewspaperFilterOption.All,
    sort_criteria: String = "",
    sort_type: FilterType = FilterType.Rate,
    cid_filter: String? = null,
    cid: String? = null,
    vnd_filter: Boolean = false,
    include_hidden: Boolean = false,
    enabled_cids: List<String>? = null,
    enabled_local_services: List<Service>? = null,
    exclude: List<CatalogItem>? = null,
    services: List<Service>? = null,
) : Cloneable, Parcelable {

    enum class NewspaperFilterOption { All, Featured, Favorites, LatestTorteNex, FeaturedByHotSpot, Downloaded }

    enum class FilterType { Rate, Date, Order, Title, Featured, Recently }

    /** Kind of list. */
    var type: NewspaperFilterOption = newspaperFilterOption
    /** Free text the search matched; also a criteria key for server sorts. */
    var sortCriteria: String = sort_criteria
    @set:JvmName("assignSortType")
    var sortType: FilterType = sort_type
    /** Restricts to titles whose cid starts with this prefix. */
    var cidFilter: String? = cid_filter
    /** Restricts to one title. */
    var cid: String? = cid
    /** Only titles of the vendor's (the hub's) own list. */
    var vendorOnly: Boolean = vnd_filter
    /** Hidden titles are listed too. */
    var includeHidden: Boolean = include_hidden
    /** Restricts to these titles; null or empty = no restriction. */
    @set:JvmName("assignCids")
    var cids: List<String>? = enabled_cids
    /** Titles left out of the result. */
    var exclude: List<CatalogItem> = exclude ?: emptyList()
    /** Services whose catalogs are searched; empty = all services. */
    @set:JvmName("assignServices")
    var services: MutableList<Service> = ArrayList(services ?: enabled_local_services ?: emptyList())

    var publicationType: CatalogItem.PublicationType? = null
    var category: String? = null
    var categories: List<String>? = null
    var searchText: String? = null
    /** The collection (channel) the list is narrowed to, as the issue screen's newspapers are. */
    var collection: String? = null
    /** The filter is in use; a screen switches it off while it builds another. */
    var enabled: Boolean = true
    /** The text searched for, as a search's parameters call it. */
    val query: String?
        get() = searchText
    /** Restricts to titles in this language (its code). */
    var language: String? = null
    var country: HubCategory? = null
    var region: HubCategory? = null
    /** The region code of the service the list is for (subscription region). */
    var regionCode: String? = null
    /** Sort applied to the content after the catalog's own order. */
    var contentFilter: FilterType? = null
    /** Bit mask of publication types kept: 1 newspapers, 2 magazines, 4 books, 8 documents; 0 = all. */
    var contentOptions: Int = 0
    var supplementsOf: CatalogItem? = null
    var regionalEditionsOf: CatalogItem? = null
    /** Load every matching title instead of the first page. */
    var loadAll: Boolean = false
    var isSectionFilter: Boolean = false
    var isSectionListing: Boolean = false
    var restrictToSection: Boolean = false
    var restrictToCids: Boolean = false
    @set:JvmName("assignTitle")
    var title: String? = null
    var parentTitle: String? = null
    /** Identifies the filter in navigation (for example "region.<id>"). */
    @set:JvmName("assignKey")
    var key: String = ""
    /** The filter's name in navigation, as its key. */
    val id: String
        get() = key
    /** What a list of the filter shows over its titles (a co-branding header), if anything. */
    var headerItem: Any? = null
    /** Columns of the grid showing the list. */
    var columns: Int = 0
    /** What a books list shows: the store's list and what narrows it (category, free books). */
    var filterParams: FilterParams? = null

    /** The list of the book store ([type]) and the choices that narrow it; bisac is a category code. */
    data class FilterParams @JvmOverloads constructor(
        val type: FilterType = FilterType.ALL,
        val bisac: String? = null,
        val onlyFreeBooks: Boolean? = null,
        val skipEximbooks: Boolean? = null,
        val subjectRuleId: Int? = null,
        val subjectRuleName: String? = null,
    ) {
        enum class FilterType { FEATURED, NEWS_RELEASES, JUST_ADDED, ALL }
    }

    fun setService(service: Service?) {
        services = if (service == null) ArrayList() else arrayListOf(service)
    }

    fun setServices(list: List<Service>) {
        services = ArrayList(list)
    }

    fun setSortType(sort: FilterType) {
        sortType = sort
    }

    fun setCids(list: List<String>?) {
        cids = list
    }

    fun setTitle(value: String?) {
        title = value
    }

    fun setKey(value: String?) {
        key = value.orEmpty()
    }

    /** True when the title may be listed by this filter's restrictions (kind of list aside). */
    fun accepts(item: CatalogItem): Boolean {
        if (!includeHidden && (item.hidden || !item.visible)) return false
        cid?.let { if (item.cid != it) return false }
        cidFilter?.let { if (item.cid?.startsWith(it) != true) return false }
        cids?.let { if (it.isNotEmpty() && item.cid !in it) return false }
        if (exclude.any { it.cid == item.cid }) return false
        publicationType?.let { if (item.type != it) return false }
        if (contentOptions != 0 && (contentOptions and contentBit(item.type)) == 0) return false
        supplementsOf?.let { if (item.parentCid != it.cid || item.cid == it.cid) return false }
        regionalEditionsOf?.let { parent ->
            val group = parent.groupName
            if (group.isNullOrEmpty() || item.groupName != group || item.cid == parent.cid) return false
        }
        category?.let { c -> if (item.keywords?.split(',')?.map { it.trim() }?.contains(c) != true && item.label != c) return false }
        categories?.let { list ->
            if (list.isNotEmpty()) {
                val own = item.keywords?.split(',')?.map { it.trim() } ?: emptyList()
                if (list.none { it in own || it == item.label }) return false
            }
        }
        language?.let { code -> if (!item.language.equals(code, true)) return false }
        country?.let { c -> if (item.state?.name != c.name && item.state?.isoCode != c.id) return false }
        region?.let { r -> if (item.region?.name != r.name && item.region?.code != r.id) return false }
        searchText?.let { text ->
            if (text.isNotBlank()) {
                val needle = text.trim()
                val found = item.title?.contains(needle, true) == true ||
                        item.subtitle?.contains(needle, true) == true ||
                        item.keywords?.contains(needle, true) == true ||
                        item.cid?.equals(needle, true) == true
                if (!found) return false
            }
        }
        return when (type) {
            NewspaperFilterOption.Favorites -> item.favorite
            NewspaperFilterOption.Downloaded -> item.downloaded
            NewspaperFilterOption.Featured, NewspaperFilterOption.FeaturedByHotSpot -> item.rank > 0 || item.selected
            else -> true
        }
    }

    public override fun clone(): NewspaperFilter {
        val copy = super.clone() as NewspaperFilter
        copy.services = ArrayList(services)
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewspaperFilter) return false
        return key() == other.key()
    }

    override fun hashCode(): Int = key().hashCode()

    private fun key(): List<Any?> = listOf(
        type, sortCriteria, sortType, cidFilter, cid, vendorOnly, includeHidden, cids, exclude.map { it.cid },
        services.map { it.name }, publicationType, category, categories, searchText, country?.id, region?.id,
        regionCode, contentFilter, contentOptions, language, supplementsOf?.cid, regionalEditionsOf?.cid, loadAll,
        restrictToSection, restrictToCids, key,
    )

    override fun toString(): String = "NewspaperFilter(type=$type, sort=$sortType, services=${services.map { it.name }}, " +
            "cid=$cid, cids=$cids, category=$category, search=$searchText)"

    override fun describeContents(): Int = 0

    /**
     * Screens get their filter in their arguments: the kind, the restrictions and the sort, the
     * services by name. The titles a filter excludes or is about (supplements, editions) stay out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(sortCriteria)
        dest.writeString(sortType.name)
        dest.writeString(cidFilter)
        dest.writeString(cid)
        dest.writeInt(if (vendorOnly) 1 else 0)
        dest.writeInt(if (includeHidden) 1 else 0)
        dest.writeStringList(cids)
        dest.writeStringList(services.map { it.name })
        dest.writeString(publicationType?.name)
        dest.writeString(category)
        dest.writeStringList(categories)
        dest.writeString(searchText)
        dest.writeString(language)
        for (place in listOf(country, region)) {
            dest.writeStringList(place?.let { listOf(it.id, it.name, it.count.toString()) })
        }
        dest.writeString(regionCode)
        dest.writeString(contentFilter?.name)
        dest.writeInt(contentOptions)
        dest.writeInt(if (loadAll) 1 else 0)
        dest.writeString(title)
        dest.writeString(parentTitle)
        dest.writeString(key)
        dest.writeInt(columns)
        dest.writeInt(if (restrictToSection) 1 else 0)
        dest.writeInt(if (restrictToCids) 1 else 0)
        dest.writeStringList(filterParams?.let {
            listOf(it.type.name, it.bisac, it.onlyFreeBooks?.toString(), it.skipEximbooks?.toString(), it.subjectRuleId?.toString(), it.subjectRuleName)
        })
    }

    companion object CREATOR : Parcelable.Creator<NewspaperFilter> {
        override fun createFromParcel(source: Parcel): NewspaperFilter = NewspaperFilter(
            NewspaperFilterOption.valueOf(source.readString()!!),
            source.readString().orEmpty(),
            FilterType.valueOf(source.readString()!!),
            source.readString(),
            source.readString()
        ).apply {
            vendorOnly = source.readInt() == 1
            includeHidden = source.readInt() == 1
            cids = source.createStringArrayList()
            val manager = AppComponent2.get().serviceManager
            services = source.createStringArrayList().orEmpty().mapNotNull { manager.getService(it) }.toMutableList()
            publicationType = source.readString()?.let { CatalogItem.PublicationType.valueOf(it) }
            category = source.readString()
            categories = source.createStringArrayList()
            searchText = source.readString()
            language = source.readString()
            val places = List(2) { source.createStringArrayList()?.let { HubCategory(it[0], it[1], it[2].toInt()) } }
            country = places[0]
            region = places[1]
            regionCode = source.readString()
            contentFilter = source.readString()?.let { FilterType.valueOf(it) }
            contentOptions = source.readInt()
            loadAll = source.readInt() == 1
            title = source.readString()
            parentTitle = source.readString()
            key = source.readString().orEmpty()
            columns = source.readInt()
            restrictToSection = source.readInt() == 1
            restrictToCids = source.readInt() == 1
            filterParams = source.createStringArrayList()?.let {
                FilterParams(FilterParams.FilterType.valueOf(it[0]!!), it[1], it[2]?.toBoolean(), it[3]?.toBoolean(), it[4]?.toInt(), it[5])
            }
        }

        override fun newArray(size: Int): Array<NewspaperFilter?> = arrayOfNulls(size)

        @JvmStatic
        fun contentBit(type: CatalogItem.PublicationType?): Int = when (type) {
            CatalogItem.PublicationType.Book -> 4
            CatalogItem.PublicationType.Document -> 8
            // Newspapers and magazines are the periodicals: both kinds of the catalog lists.
            else -> 2
        }
    }
}
