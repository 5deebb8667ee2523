/*
 * Builds model objects from start attributes, with one branch per kind. Kind 0 appends an
 * IssuePage to the owner's pages list; any other kind makes a page range the owner's current range
 * and appends it to the payload list. Owner and payload are untyped, so each branch casts them,
 * and a wrong pair throws.
 */
package app.xml.pages

import android.sax.StartElementListener
import app.article.model.IssuePage
import app.article.model.IssueLayout
import app.article.model.PageSize
import app.ui.MutableRef
import app.article.model.PartialDownloadUrl
import org.xml.sax.Attributes

internal class AttributeStartListener constructor(private val owner: Any, private val payload: Any, private val kind: Int) : StartElementListener {

    override fun start(attributes: Attributes) {
        when(kind){
            // Page entry: owner is the pages handler, payload the issue layout
            0 -> {
                owner as PagesElementHandler
                val issueLayout = payload as IssueLayout
                // The list is created on the first page, so it stays null if no page arrives.
                if (owner.pages == null) {
                    owner.pages = ArrayList()
                }
                val issuePage = IssuePage().apply {
                    layout = issueLayout
                    pageNumber = attributes.getValue("PageNumber").toInt()
                    label = attributes.getValue("PageName")
                    section = attributes.getValue("Section")
                    bounds = PageSize.parse("0 0 " + attributes.getValue("W") + ' ' + attributes.getValue("H"))
                    // For example, "1,2,4" becomes [1, 2, 4]; a space or an empty entry makes
                    // toInt throw.
                    val scales = attributes.getValue("ZoomScales").split(",").toTypedArray()
                    indices = IntArray(scales.size)
                    for (i in scales.indices) {
                        indices[i] = scales[i].toInt()
                    }
                }
                owner.pages?.add(issuePage)
            }
            // Range entry: owner holds the current range, payload collects all ranges
            else -> {
                owner as MutableRef<PartialDownloadUrl?>
                payload as MutableList<PartialDownloadUrl>
                val range = PartialDownloadUrl()
                // The range becomes current before parsing, but joins the payload only if both
                // bounds parse.
                owner.value = range
                range.firstPage = attributes.getValue("From").toInt()
                range.lastPage = attributes.getValue("To").toInt()
                payload.add(range)
            }
        }
    }
}
