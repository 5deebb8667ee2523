/*
 * Unwraps a deep link item from a MutableRef result and dispatches it, with the stored URL, as a
 * DeepLink action to the hub view model.
 */
package app.catalog.books

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

/**
 * DeepLinkHandler - handles deep link from results.
 */
class DeepLinkHandler(
    private val viewModel: PublicationsHubViewModel,
    private val deepLinkUrl: String
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val deepLinkItem = (result as app.ui.MutableRef<*>).value
        viewModel.dispatch(PublicationsHubViewModel.Action.DeepLink(deepLinkUrl, deepLinkItem as DeepLinkItem))
    }
}
