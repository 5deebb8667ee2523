/*
 * Records a download key for each dated supplement, then stores the full list in the screen state
 * as availableSupplements.
 */
package app.access

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.ui.IssuePresenter
import wg.PublicationRepository

class CollectNewspaperKeysAction(private val screen: IssuePresenter) : (List<CatalogItem>) -> Unit {
    override fun invoke(newspapers: List<CatalogItem>) {
        for (issue in newspapers) {
            // Items without an issue date get no key but still end up in availableSupplements.
            if (issue.issueDate == null) {
                continue
            }
            screen.downloadingCids.add(issue.cid + PublicationRepository.dateFormat.format(issue.issueDate))
        }
        screen.setState(
                (screen.stateFlow.value as RadioAction).copy(
                        availableSupplements = newspapers,
                )
        )
    }
}
