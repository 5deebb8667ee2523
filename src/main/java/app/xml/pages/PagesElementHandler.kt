/*
 * Hooks a pages element so that each namespaced Page child adds an IssuePage to pages, and the
 * element's end writes them to the database.
 */
package app.xml.pages

import android.sax.Element
import app.article.model.IssueLayout
import app.article.model.IssuePage

internal class PagesElementHandler(issueLayout: IssueLayout, pages: Element) {

    var pages: ArrayList<IssuePage>? = null

    init {
        pages.setEndElementListener(PagesDbWriter(this))
        val pageElement = pages.getChild("http://tempuri.org/", "Page")
        pageElement.setStartElementListener(AttributeStartListener(this, issueLayout, 0))
    }
}
