package selection

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The titles of the home hub and the issues loaded for them. latestIssueMode shows each title by
 * its latest issue; issuesByCid holds the issues fetched per title, and latestIssues the issues
 * merged in from the collections.
 */
class SelectionState {
    var latestIssueMode: Boolean = false
    var title: String? = null
    var newspapers: List<HubItem.Newspaper> = emptyList()
    var filter: NewspaperFilter? = null
    val issuesByCid: MutableMap<String, List<HubItem.Newspaper>> = HashMap()
    var latestIssues: List<HubItem.Newspaper> = emptyList()
}
