/*
 * Hides the page text when there is no page or its number equals its section name. Otherwise it
 * sets the text and shows it only when the next page in reading direction shares the section; if
 * not, it stays invisible but keeps its space.
 */
package app.pageslider

import android.view.View
import android.widget.TextView
import app.article.model.IssuePage

class PageNumberVisibilityBinder(view: View) : PageSliderViewHolder(view) {

    override fun bindText(page: IssuePage?, textView: TextView) {
        if (page == null || page.pageNumber.toString() == page.section) {
            textView.setVisibility(View.GONE)
            return
        }
        setDirectionalText(page, textView)
        val neighborPage = if (!page.layout.isRightToLeft) page.nextPage else page.previousPage
        val pageTalkable = neighborPage != null && neighborPage.section == page.section
        textView.setVisibility(if (pageTalkable) View.VISIBLE else View.INVISIBLE)
    }
}
