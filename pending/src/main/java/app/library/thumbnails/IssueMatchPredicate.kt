/*
 * Tests whether an event's item has the same cid and issue date as the owner's current newspaper.
 */
package app.library.thumbnails

import app.reader.toolbar.ItemEventWithIssue

class IssueMatchPredicate(val owner: MyLibraryThumbnail) : (ItemEventWithIssue) -> Boolean {

    override fun invoke(event: ItemEventWithIssue): Boolean {
        return owner.newspaper.cid == event.item.cid &&
                owner.newspaper.issueDate == event.item.issueDate
    }
}
