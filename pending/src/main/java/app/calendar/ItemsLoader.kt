package app.calendar

import app.library3.LibraryItem
import app.library3.MyLibraryCatalog
import java.util.concurrent.Callable

internal class ItemsLoader(
    private val owner: MyLibraryViewModel
) : Callable<List<LibraryItem>> {
    /**
     * Empties the selection and allItems, then clears cachedItems under MyLibraryCatalog.LOCK
     * before reading items. The result is newest issue first.
     */
    override fun call(): List<LibraryItem> {
        owner.run {
            selectedItems.clear()
            allItems.clear()
            synchronized(MyLibraryCatalog.LOCK) {
                myLibraryCatalog.cachedItems = null
            }
            val items = myLibraryCatalog.items
            return items.sortedWith(MyLibraryViewModel.IssueDateComparator())
        }
    }
}
