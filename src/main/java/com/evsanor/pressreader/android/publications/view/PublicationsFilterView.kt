package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.Country
import app.catalog2.HubCategory
import app.catalog2.Language
import app.localstore.ui.CategoryAdapter2
import app.localstore.ui.CountryAdapter
import app.localstore.ui.LanguageAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The choices that narrow a publications list: its categories, countries and languages, each a
 * row of the list's own counts. A choice makes a filter of the list's filter narrowed to it and
 * hands it to onFilterChosen.
 */
class PublicationsFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), CategoryAdapter2.OnCategoryClickListener,
    CountryAdapter.OnCountryClickListener, LanguageAdapter.OnLanguageClickListener {

    interface Listener {
        /** The filter button of the screen was tapped. */
        fun onFilterAction()
    }

    var listener: Listener? = null

    /** Where the narrowed filters go. */
    var onFilterChosen: ((NewspaperFilter) -> Unit)? = null

    val categoriesList = row()
    val countriesList = row()
    val languagesList = row()

    init {
        orientation = VERTICAL
    }

    private fun row(): RecyclerView = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the choices of the filter; a kind with fewer than two choices is left out. */
    fun show(filter: NewspaperFilter, categories: List<HubCategory>, countries: List<Country>, languages: List<Language>) {
        categoriesList.adapter = CategoryAdapter2(categories.map { HubItem.Category(it) }, filter).also { it.listener = this }
        countriesList.adapter = CountryAdapter(countries, filter).also { it.listener = this }
        languagesList.adapter = LanguageAdapter(languages, filter).also { it.listener = this }
        categoriesList.visibility = if (categories.size > 1) View.VISIBLE else View.GONE
        countriesList.visibility = if (countries.size > 1) View.VISIBLE else View.GONE
        languagesList.visibility = if (languages.size > 1) View.VISIBLE else View.GONE
        visibility = if (categories.size > 1 || countries.size > 1 || languages.size > 1) View.VISIBLE else View.GONE
    }

    override fun onCategoryClicked(category: HubCategory, filter: NewspaperFilter) {
        onFilterChosen?.invoke(filter.clone().apply {
            this.category = category.id
            // A book list narrows to the store's category.
            filterParams = filterParams?.copy(bisac = category.id)
            setTitle(category.name)
            setKey("category." + category.id)
        })
    }

    override fun onCountryClick(country: Country, source: NewspaperFilter) {
        onFilterChosen?.invoke(source.clone().apply {
            this.country = HubCategory(country.isoCode, country.name, country.count)
            setTitle(country.name)
            setKey("country." + country.isoCode)
        })
    }

    override fun onLanguageClicked(language: Language, filter: NewspaperFilter) {
        onFilterChosen?.invoke(filter.clone().apply {
            this.language = language.code
            setTitle(language.name)
            setKey("language." + language.code)
        })
    }
}
