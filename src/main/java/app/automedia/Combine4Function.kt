/*
 * Adapts a four-list Kotlin callback to RxJava's Function4, so the four lists an RxJava combining
 * operator passes to apply reach the callback unchanged and in the same order.
 */
package app.automedia

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.library3.LibraryItem

class Combine4Function(private val combiner: (List<CatalogItem>, List<CatalogItem>, List<LibraryItem>, List<CatalogItem>) -> Unit) : io.reactivex.functions.Function4<List<CatalogItem>, List<CatalogItem>, List<LibraryItem>, List<CatalogItem>, Unit> {
    override fun apply(o1: List<CatalogItem>, o2: List<CatalogItem>, o3: List<LibraryItem>, o4: List<CatalogItem>) {
        combiner.invoke(o1, o2, o3, o4)
    }
}
