/*
 * Callback that takes a Resource and, when its data is a CatalogItem, writes that item's title
 * into the dialog's title TextView using the dialog's title context.
 */
package collections

import android.widget.TextView
import ralraro.ArticlePrintingListener
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * Binds the title of a [CollectionDialog]
 *
 */
class CollectionTitleBinder(val dialog: CollectionDialog) : (Resource?) -> Unit {
    override fun invoke(resource: Resource?) {
        // A null resource or null data ends the call with nothing bound.
        val article = resource?.data as CatalogItem? ?: return
        // Nothing is bound while the root view is missing or lacks the title view.
        dialog.rootView?.findViewById<TextView>(R.id.oem_collections_title)?.let {
            ArticlePrintingListener.bindTitle(dialog.titleContext, article, it)
        }
    }
}
