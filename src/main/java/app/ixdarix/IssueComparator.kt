package app.ixdarix

import app.library3.MyLibraryItem
import java.util.Comparator

/**
 * Most recently accessed items come first; ties fall back to descending downloadRequestId, then sortKey,
 * then issue date.
 */
class IssueComparator : Comparator<MyLibraryItem> {

    override fun compare(left: MyLibraryItem, right: MyLibraryItem): Int {
        val leftAccess = left.lastAccessTime
        val rightAccess = right.lastAccessTime
        var result = rightAccess.compareTo(leftAccess)
        // Two never-accessed items (both 0) skip the downloadRequestId tie-break so sortKey decides.
        if (result == 0 && !(leftAccess == 0L && rightAccess == 0L)) {
            result = right.downloadRequestId.compareTo(left.downloadRequestId)
        }
        if (result == 0) {
            val leftIssueDate = left.issueDate
            val rightIssueDate = right.issueDate
            val leftSortKey = sortKey(left)
            result = sortKey(right).compareTo(leftSortKey)
            // A null issue date on either side leaves the items equal.
            if (result == 0 && rightIssueDate != null && leftIssueDate != null) {
                result = rightIssueDate.compareTo(leftIssueDate)
            }
        }
        return result
    }

    /**
     * Uses lastSyncTime when positive, else downloadRequestId; lastSyncTime 0 and downloadRequestId 42 give 42.
     */
    fun sortKey(item: MyLibraryItem): Long =
        item.lastSyncTime.takeIf { it > 0 } ?: item.downloadRequestId
}
