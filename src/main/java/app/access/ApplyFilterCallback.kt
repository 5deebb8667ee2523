package app.access

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.ui.IssuePresenter
import com.evsanor.pressreader.android.ui.IssuePresenterEvent
import io.reactivex.functions.Consumer

/** Hands the newspapers the issue screen's filter found to its newspaper list. */
class ApplyFilterCallback(private val presenter: IssuePresenter) : Consumer<List<CatalogItem>> {
    override fun accept(newspapers: List<CatalogItem>) {
        presenter.onEvent(IssuePresenterEvent.UpdateAdapter(newspapers))
    }
}
