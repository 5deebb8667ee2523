package app.calendar

import app.library3.LibraryItem
import app.library3.MyLibraryCatalog
import java.util.concurrent.Callable

internal class ItemsLoader(
    private val owner: MyLibraryViewModel
) : Callable<List<LibraryItem>> {
    /**
     * Empties the selection and allItems, then clears the loaded items under MyLibraryCatalog.lock
     * before reading items. The result is newest issue first.
     */
    override fun call(): List<LibraryItem> {
        owner.run {
            selectedItems.clear()
            allItems.clear()
            synchronized(MyLibraryCatalog.lock) {
                myLibraryCatalog.items = null
            }
            val items = myLibraryCatalog.getItems()
            return items.sortedWith(MyLibraryViewModel.IssueDateComparator())
        }
    }
}
