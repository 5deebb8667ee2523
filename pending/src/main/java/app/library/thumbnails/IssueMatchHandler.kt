/*
 * Marks the owning thumbnail selected when the given set holds an item with the same cid and issue
 * date as its newspaper.
 */
package app.library.thumbnails

import app.library3.MyLibraryItem
import app.ui.IssueDetails

class IssueMatchHandler(
    val owner: MyLibraryThumbnail, val newspaper: IssueDetails
) : (Set<MyLibraryItem>) -> Unit {

    override fun invoke(it: Set<MyLibraryItem>) {
        val state = it.any { o: MyLibraryItem ->
            o.cid == newspaper.cid &&
                    o.issueInfo.date == newspaper.issueDate
        }
        owner.isSelected = state
        // Visibility stays false outside edit mode, even when a match was found.
        owner.visibilitySubject.b(owner.isInEditMode && state)
    }
}
