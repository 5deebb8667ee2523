package app.toc.model

import app.article.model.IssueLayout
import app.library3.MyLibraryItem

/**
 * What the table of contents shows: the issue, its page layout and the page being read.
 */
class IssueModel(val issue: MyLibraryItem) {

    val state: State
        get() = State(issue.articleMap, issue.orientation)

    class State(val issues: IssueLayout?, val currentPage: Int)
}
