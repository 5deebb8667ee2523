/*
 * Handles two kinds of click with one listener, chosen by type: 0 forwards a category tile tap to
 * the adapter's listener with the adapter's filter, and any other value expands a description by
 * hiding its "more" button and showing the HTML text in full.
 */
package app.localstore.ui

import android.text.Html
import android.view.View
import details.DetailsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem

class ActionClickListener : View.OnClickListener {

    val first: Any
    val second: Any
    val type: Int

    constructor(first: Any, second: Any, type: Int) {
        this.first = first
        this.second = second
        this.type = type
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> { // category item
                // These casts throw ClassCastException when first and second do not match type, so
                // callers must pass the pair that type expects.
                val adapter = first as CategoryAdapter2
                val model = second as HubItem.Category
                adapter.listener?.onCategoryClicked(model.category, adapter.filter)
            }

            else -> { // show the full text
                val holder = first as DetailsAdapter.DescriptionViewHolder
                val link = second as String

                holder.moreButton.visibility = View.GONE
                holder.descriptionText.text = Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }
}
