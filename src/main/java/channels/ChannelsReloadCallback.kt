/*
 * Ignores the resource it receives and reruns the view model's publishItems merge step.
 */
package channels

import app.ui.Resource

class ChannelsReloadCallback(
    private val viewModel: ChannelsViewModel
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        ChannelsViewModel.publishItems(viewModel)
    }
}
