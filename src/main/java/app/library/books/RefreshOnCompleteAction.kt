/*
 * When the Unit completion value arrives, frees the captured item's resources.
 */
package app.library.books

import app.library3.LibraryItem

internal class RefreshOnCompleteAction(private val item: LibraryItem) : (Unit) -> Unit {
    override fun invoke(completed: Unit) {
        item.releaseResources()
    }
}
