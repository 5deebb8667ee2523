/*
 * Stores an event's item as the owner's newspaper, then hands the event's selected flag to
 * selectionSubject.b.
 */
package app.library.thumbnails

import app.reader.toolbar.ItemEventWithIssue

class CurrentItemUpdater(val owner: MyLibraryThumbnail) : (ItemEventWithIssue) -> Unit {

    override fun invoke(event: ItemEventWithIssue) {
        owner.newspaper = event.item
        owner.selectionSubject.b(event.selected)
    }
}
