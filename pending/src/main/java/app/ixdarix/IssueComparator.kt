package app.ixdarix

import app.library3.MyLibraryItem
import java.util.Comparator

/**
 * Most recently accessed items come first; ties fall back to descending messageId, then sortKey,
 * then issue date.
 */
class IssueComparator : Comparator<MyLibraryItem> {

    override fun compare(left: MyLibraryItem, right: MyLibraryItem): Int {
        val leftAccess = left.lastAccessTime
        val rightAccess = right.lastAccessTime
        var result = rightAccess.compareTo(leftAccess)
        // Two never-accessed items (both 0) skip the messageId tie-break so sortKey decides.
        if (result == 0 && !(leftAccess == 0L && rightAccess == 0L)) {
            result = right.messageId.compareTo(left.messageId)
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
     * Uses lastSyncTime when positive, else messageId; lastSyncTime 0 and messageId 42 give 42.
     */
    fun sortKey(item: MyLibraryItem): Long =
        item.lastSyncTime.takeIf { it > 0 } ?: item.messageId.toLong()
}
