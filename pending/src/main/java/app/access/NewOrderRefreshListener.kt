/*
 * On each refresh event, tells the view model its items were refreshed; the event is not read.
 */
package app.access

import app.reader.toolbar.RefreshEvent
import com.evsanor.pressreader.android.ui.NewOrderViewModel

class NewOrderRefreshListener(private val viewModel : NewOrderViewModel) : (RefreshEvent) -> Unit {
    override fun invoke(event : RefreshEvent) {
        viewModel.onItemsRefreshed()
    }
}
