/*
 * Runs one of two tasks on a library item when called. Type 0 builds the page list of a
 * LibraryDocument once, caches it in articleMap and returns the cached list on later calls. Any
 * other type releases the item's resources.
 */
package library.document

import app.library3.MyLibraryItem
import java.util.concurrent.Callable

class DocumentCallable(@JvmField val libraryDocument: MyLibraryItem, @JvmField val callableType: Int) : Callable<Any?>
{
    override fun call(): Any? = when (callableType) {
        CALLABLE_TYPE_LOAD_ARTICLES -> {
            // This cast throws if the item is not a LibraryDocument.
            with (libraryDocument as LibraryDocument) {
                if (articleMap == null) {
                    DocumentPageList(this).apply { loadPages() }
                        .also { articleMap = it }
                } else {
                    articleMap
                }
            }
        }
        else -> {
            with (libraryDocument) {
                releaseResources()
            }
        }
    }

    companion object {
        const val CALLABLE_TYPE_LOAD_ARTICLES = 0
    }
}
