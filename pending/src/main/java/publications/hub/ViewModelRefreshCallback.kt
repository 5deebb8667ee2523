/*
 * Reloads the initial issues on the fragment's view model whenever a login event arrives, ignoring
 * the event's contents.
 */
package publications.hub

import app.reader.toolbar.LoginEvent
import kotlin.jvm.functions.Function1

class ViewModelRefreshCallback(private val fragment: LoadingFragment): Function1<LoginEvent, Unit> {
    override fun invoke(p1: LoginEvent) {
        fragment.viewModel.loadInitialIssues()
    }
}
