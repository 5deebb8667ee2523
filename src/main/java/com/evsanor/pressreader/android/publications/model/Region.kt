package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One selectable region of a country, with the number of titles in it and the filter that lists
 * them.
 */
data class Region(
    val name: String,
    val count: Int,
    val filter: NewspaperFilter
)
