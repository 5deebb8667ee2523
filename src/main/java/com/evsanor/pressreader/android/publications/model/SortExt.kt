@file:JvmName("SortExt")

package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The catalog sort a configured sort stands for. A section without a sort is ordered by rate.
 */
fun Sort?.toNewspaperFilterSortType(): NewspaperFilter.FilterType = when (this) {
    Sort.Alpha -> NewspaperFilter.FilterType.Title
    Sort.Date -> NewspaperFilter.FilterType.Date
    Sort.Order -> NewspaperFilter.FilterType.Order
    Sort.Rate, null -> NewspaperFilter.FilterType.Rate
}
