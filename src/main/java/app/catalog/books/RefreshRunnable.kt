package app.catalog.books

import io.reactivex.functions.Action

class RefreshRunnable(private val viewModel: PublicationsHubViewModel) : Action {
    /**
     * Lets refresh be passed wherever an Rx Action is expected.
     */
    override fun run() {
        viewModel.refresh()
    }
}
