/*
 * On each login event, resets the view model's preferred service; the event's contents are
 * ignored.
 */
package app.access

import app.reader.toolbar.LoginEvent
import com.evsanor.pressreader.android.ui.NewOrderViewModel

class NewOrderLoadListener(private val viewModel : NewOrderViewModel) : (LoginEvent) -> Unit {
    override fun invoke(event : LoginEvent) {
        viewModel.resetPreferredService()
    }
}
