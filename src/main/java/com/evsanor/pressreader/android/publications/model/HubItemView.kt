package com.evsanor.pressreader.android.publications.model

import app.dalravan.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One row of a hub or publications list. A row holds one item (a single publication or book) or a
 * whole section of items; firstItem is the item of a single-item row.
 */
sealed class HubItemView<T : HubItem>(val items: List<T>) {

    fun firstItem(): T = items.first()

    /** True when both rows are of one kind and hold the same titles (issue cells: the same issue). */
    fun equalsByIds(other: HubItemView<*>): Boolean = javaClass == other.javaClass && items.size == other.items.size &&
        items.zip(other.items).all { (a, b) -> a === b || (a as? HubItem.Newspaper)?.newspaper?.let { it.cid == (b as? HubItem.Newspaper)?.newspaper?.cid && it.issueDate == b.newspaper.issueDate } == true }

    /** The kind of row, as the lists tell them apart (16: the co-branding header and the loader, which a list's next page replaces). */
    open val type: Int
        get() = 0

    class Publication(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(listOf(item)) {
        override val type: Int
            get() = 4
    }

    /** A publication's details header with its favourite toggle. */
    class ServiceSelectionHeader : HubItemView<HubItem>(emptyList()) {
        override val type: Int
            get() = 15
    }

    /** A publication's details header with its title. */
    class AutoDownloadHeader : HubItemView<HubItem>(emptyList()) {
        override val type: Int
            get() = 14
    }

    class Book(item: HubItem.SingleBook) : HubItemView<HubItem.SingleBook>(listOf(item))

    /** Shown at the end of a paged list while the next page can still be loaded. */
    class Loader : HubItemView<HubItem>(emptyList()) {
        override val type: Int
            get() = 16
    }

    /**
     * A titled section. filter opens the full list behind the section, and is null for sections
     * that cannot be expanded.
     */
    class Header(val title: String, val subtitle: String, val filter: NewspaperFilter?) :
        HubItemView<HubItem>(emptyList())

    /** A horizontal row of publications belonging to the header above it. */
    class Publications(items: List<HubItem.Newspaper>, val filter: NewspaperFilter?) :
        HubItemView<HubItem.Newspaper>(items)

    class Categories(items: List<HubItem.Category>, val filter: NewspaperFilter?) :
        HubItemView<HubItem.Category>(items)

    /** Books of the store; nextPage is the token of the following page, null on the last one. */
    class Books(items: List<HubItem>, val filter: NewspaperFilter, val nextPage: String?, val standout: Boolean) :
        HubItemView<HubItem>(items)

    /** The co-branding header over a publications list. */
    class DalraVan(val item: DalraVanConfigurationItem) : HubItemView<HubItem>(emptyList()) {
        override val type: Int
            get() = 16
    }

    class Banners(items: List<HubItem.BrazeBanner>) : HubItemView<HubItem.BrazeBanner>(items)

    class FeaturedContentRow(items: List<HubItem.FeaturedContent>, val filter: NewspaperFilter?) :
        HubItemView<HubItem.FeaturedContent>(items)
}
