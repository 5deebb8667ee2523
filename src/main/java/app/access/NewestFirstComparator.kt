/*
 * Orders catalog items by page count, highest first: comparing 40 pages against 24 returns a
 * negative value.
 */
package app.access

import com.evsanor.pressreader.android.core.catalog.CatalogItem

val NewestFirstComparator : (CatalogItem, CatalogItem) -> Int = { left, right ->
    right.pageCount.compareTo(left.pageCount)
}
