/*
 * When run as an RxJava Action, calls l(false) on the hub view model's loading flag.
 */
package app.catalog.books

import io.reactivex.functions.Action

class FlagResetRunnable(private val viewModel: PublicationsHubViewModel) : Action {
    override fun run() {
        viewModel.loadingFlag.l(false)
    }
}
