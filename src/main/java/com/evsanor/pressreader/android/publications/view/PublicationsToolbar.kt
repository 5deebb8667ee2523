package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.catalog.books.PublicationsViewModelBase
import app.catalog2.Country
import app.catalog2.HubCategory
import app.catalog2.Language
import app.library.LibraryEntry
import app.view.PageType
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.google.gson.JsonObject

/**
 * The header of the publications screens. Its children come from the screen's layout: the title,
 * the search icon, the inline search box and, where the build shows one, the web banner strip.
 */
open class PublicationsToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val toolbarTitle: TextView
        get() = findViewById<TextView>(R.id.toolbar_title)!!

    val webViewBanner: WebViewerLayout?
        get() = findViewById(R.id.webview)

    /** The choices that narrow the list the header is over, when the screen shows them. */
    var filterView: PublicationsFilterView? = null
        set(value) {
            field = value
            value?.onFilterChosen = { onFilterChosen(it) }
        }

    /** A narrower filter was picked in the filter view. */
    protected open fun onFilterChosen(filter: NewspaperFilter) {}

    /**
     * Shows the list the header is over: its filter's title and, in the filter view, the
     * categories, countries and languages of the list (the lists hold only those kinds the list
     * has; other entries are passed over). A book list's categories are the store's aggregates.
     */
    fun setup(
        viewModelBase: PublicationsViewModelBase,
        filter: NewspaperFilter,
        countries: List<Any?>,
        categories: List<Any?>,
        languages: List<Any?>,
        regionsInfo: RegionsInfo?,
        dates: List<LibraryEntry>?,
        pageType: PageType,
        subCategories: List<Any?>,
        bookCategories: List<Any?>,
        showMoreParams: Any?
    ) {
        filter.title?.takeIf { it.isNotEmpty() }?.let { toolbarTitle.text = it }
        filterView?.show(
            filter,
            categories.filterIsInstance<HubCategory>() + bookCategories.filterIsInstance<JsonObject>()
                .map { HubCategory(it["id"].asString, it["name"].asString, it["count"].asInt) },
            countries.filterIsInstance<Country>(),
            languages.filterIsInstance<Language>()
        )
    }

    fun setSearchIconVisible(visible: Boolean) {
        findViewById<View>(R.id.search_mag_icon)?.visibility = if (visible) View.VISIBLE else View.GONE
        // The icon opens the search screen.
        findViewById<View>(R.id.search_mag_icon)?.setOnClickListener {
            app.di2.AppComponent2.get().activityProvider.open(activity.ActivityProvider.getRouterFragment(context),
                setup.Registration.SEARCH, android.os.Bundle(), null)
        }
    }

    /**
     * The inline search box, when shown, folds away as the list scrolls.
     */
    fun isSearchCollapsible(): Boolean =
        findViewById<View>(R.id.search_container)?.visibility == View.VISIBLE
}
