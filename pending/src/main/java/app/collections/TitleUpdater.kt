/*
 * Shows a loaded catalog item's title in the toolbar, but only while the selected collection has
 * no name. A null resource or null data does nothing; non-null data must be a CatalogItem or the
 * cast throws.
 */
package app.collections

import android.widget.TextView
import app.printing.ArticlePrintingListener
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class TitleUpdater(
    private val fragment: CollectionFragment
) : (Resource<*>?) -> Unit {
    override fun invoke(itemResource: Resource<*>?) {
        (itemResource?.data() as CatalogItem?)?.let { item ->
            if (!fragment.viewModel.selectedCollection?.name.isNullOrEmpty()) return@let
            fragment.toolbar?.findViewById<TextView>(R.id.toolbar_title)?.let {
                ArticlePrintingListener.bindTitle(fragment.subscription, item, it)
            }
        }
    }
}
