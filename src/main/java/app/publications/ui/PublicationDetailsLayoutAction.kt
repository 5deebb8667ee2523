/*
 * When invoked, removes every observer that the given lifecycle owner registered on the details
 * view model's items, so those observers stop receiving updates.
 */
package app.publications.ui

import app.catalog.books.PublicationDetailsViewModel
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsLayoutAction(
    private val view: PublicationDetailsView,
    private val listener: LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.items.removeObservers(listener)
    }
}
