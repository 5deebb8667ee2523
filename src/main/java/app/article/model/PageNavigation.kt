/*
 * Builds a page for a given number, with label and section set to the number, the passed size as
 * its bounds and a single zoom index of 100. Page 0 counts as the last page of a spread in
 * left-to-right issues and the first in right-to-left ones.
 */
package app.article.model

class PageNavigation(pageNumber: Int, layout: IssueLayout, layoutRect: PageSize) :
    IssuePage() {
    override fun selectInIssue() {
        // Page 0 maps to 1 and any other page to its number minus one, so page 5 gives 4.
        val page = if (this.pageNumber == 0) 1 else this.pageNumber - 1
        layout.issue!!.orientation = page
    }

    override fun isFirstInSpread(): Boolean {
        return if (layout.isRightToLeft) this.pageNumber == 0 else this.pageNumber != 0
    }

    override fun isLastInSpread(): Boolean {
        return if (layout.isRightToLeft) this.pageNumber != 0 else this.pageNumber == 0
    }

    init {
        this.pageNumber = pageNumber
        label = pageNumber.toString()
        section = pageNumber.toString()
        this.layout = layout
        bounds = layoutRect
        indices = intArrayOf(100)
    }
}
