package library.document

import app.article.model.IssuePage
import app.article.model.Link
import app.article.model.PageSize
import com.evsanor.pressreader.android.publications.model.Document

class PageItem(page: Document.Format.Page) : IssuePage() {

    init {
        pageNumber = page.pageNumber
        // Section and label are both the page number as text, so page 3 gives "3".
        section = Integer.toString(pageNumber)
        label = Integer.toString(pageNumber)
        indices = intArrayOf(50, 50)
        bounds = PageSize(0, 0, page.width, page.height)
        // Only "Hyperlink" elements become hotspots, and area values are truncated to Int, so 10.9
        // becomes 10. With null elements, hotspots is null; an element without areas has none.
        hotspots = page.elements?.filter { it.type == "Hyperlink" }
                ?.map { h -> Link(h.type ?: "", h.url ?: "", h.areas.orEmpty().map { o -> PageSize(o.x.toInt(), o.y.toInt(), o.width.toInt(), o.height.toInt()) })
                }?.toList()
    }
}
