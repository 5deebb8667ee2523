/*
 * Callback that, given a non-null new title, updates the text view from the catalog item's title
 * and the new one; null is ignored.
 */
package app.ralraro.ui

import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class StringTextBinder constructor(
        val catalogItem: CatalogItem,
        val textView: TextView
) : (String?) -> Unit {

    override fun invoke(newTitle: String?) {
        newTitle?.let {
            ArticlePrintingListener.updateTitle(catalogItem.title, it, textView)
        }
    }

}
