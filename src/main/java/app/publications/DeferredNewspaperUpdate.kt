/*
 * Rx completion action that posts the newspaper to the view model's newspaperChanges, unless the
 * view model has been cleared.
 */
package app.publications

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import io.reactivex.functions.Action

class DeferredNewspaperUpdate(
    private val viewModel: PublicationsViewModel,
    private val newspaper: CatalogItem) : Action {

    override fun run() {
        if (!viewModel.cleared) {
            viewModel.newspaperChanges.value = newspaper
        }
    }

}
