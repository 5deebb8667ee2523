package com.evsanor.pressreader.android.publications.model

import app.catalog2.HubCategory
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Result of a publication search: the filter that produced it, the titles found, and the
 * countries, categories and languages (lookup lists) that go with it. regions is null unless regions were
 * asked for, and customCategories holds matching collections when they are enabled.
 */
data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<CatalogItem>>,
    val countries: List<*>,
    val categories: List<HubCategory>,
    val languages: List<HubCategory>,
    val regions: RegionsInfo?,
    val customCategories: List<HubCategory>?
)
