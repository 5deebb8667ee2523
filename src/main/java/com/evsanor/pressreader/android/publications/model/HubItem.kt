package com.evsanor.pressreader.android.publications.model

import app.catalog2.HubCategory
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.books.model.Book

/**
 * One entry shown inside a hub section: a title, a category, a book, a featured item, a banner
 * or the loader placeholder that asks for the next page.
 */
sealed class HubItem {

    /**
     * A publication or one of its issues. isBookmarkable shows the favorite toggle, isRegional
     * marks a regional edition, isGrayscale draws the thumbnail without colour, and isEnabled and
     * isClickable govern whether it reacts to taps.
     */
    class Newspaper(
        val newspaper: CatalogItem,
        val isBookmarkable: Boolean = true,
        val isRegional: Boolean = false,
        val isGrayscale: Boolean = false,
        val hasNotifyMeOption: Boolean = false,
        val isEnabled: Boolean = true,
        val isClickable: Boolean = true
    ) : HubItem()

    class Category(val category: HubCategory) : HubItem()

    class SingleBook(val book: Book) : HubItem()

    /** A shortcut that opens the catalog with this filter. */
    class NewspaperFilter(val filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter) : HubItem()

    class FeaturedContent(val content: com.evsanor.pressreader.android.publications.model.FeaturedContent) : HubItem()

    /** A content card shown as a banner; url is opened as a deep link when tapped. */
    class BrazeBanner(
        val id: String,
        val title: String,
        val description: String,
        val url: String?,
        val domain: String?,
        val imageUrl: String
    ) : HubItem()

    object Loader : HubItem()
}
