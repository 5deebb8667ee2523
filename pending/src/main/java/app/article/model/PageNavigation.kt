package app.article.model

/**
 * Both label and section are the page number text, so every navigation page starts its own
 * section. The only zoom scale is 100.
 */
class PageNavigation(val pageNumber: Int, layout: IssueLayout, layoutRect: PageSize) :
    IssuePage() {
    override fun selectInIssue() {
        // Page 0 selects 1. Any other page selects the one before it, so page 5 selects 4.
        val page = if (mPageNumber == 0) 1 else mPageNumber - 1
        layout.issue!!.orientation = page
    }

    override val isFirstInSpread: Boolean
        get() {
            // In right-to-left layouts only page 0 opens a spread. Otherwise every page except 0
            // does.
            return if (layout.isRightToLeft) mPageNumber == 0 else mPageNumber != 0
        }
    override val isLastInSpread: Boolean
        get() {
            return if (layout.isRightToLeft) pageNumber != 0 else pageNumber == 0
        }

    init {
        mPageNumber = pageNumber
        label = pageNumber.toString()
        section = pageNumber.toString()
        this.layout = layout
        bounds = layoutRect
        indices = intArrayOf(100)
    }
}
