package app.publications.ui

import app.catalog.books.PublicationDetailsViewModel
import app.lifecycle.LifecycleHost
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsLayoutAction(
    private val view: PublicationDetailsView,
    private val listener: LifecycleHost,
    private val viewModel: PublicationDetailsViewModel
) : () -> Unit {

    /**
     * Stops this host's observers from receiving further item updates.
     */
    override fun invoke() {
        viewModel.items.removeObservers(listener)
    }
}
