package sorting

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * Orders of catalog titles for the hub lists.
 */
object NewspaperComparators {

    /** The service's own order (sortOrder), then the more popular title (rank) first. */
    class DefaultComparator : Comparator<CatalogItem> {
        override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
            val order = o1.sortOrder.compareTo(o2.sortOrder)
            return if (order != 0) order else o2.rank.compareTo(o1.rank)
        }
    }

    /** Newest issue first; titles without a date go last. */
    class DateComparator : Comparator<CatalogItem> {
        override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
            val d1 = o1.issueDate
            val d2 = o2.issueDate
            return when {
                d1 == null && d2 == null -> 0
                d1 == null -> 1
                d2 == null -> -1
                else -> d2.compareTo(d1)
            }
        }
    }

    /** Alphabetical by title, ignoring case; titles without a title go last. */
    class TitleComparator : Comparator<CatalogItem> {
        override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
            val t1 = o1.title
            val t2 = o2.title
            return when {
                t1 == null && t2 == null -> 0
                t1 == null -> 1
                t2 == null -> -1
                else -> t1.compareTo(t2, ignoreCase = true)
            }
        }
    }
}
