/*
 * Sets the details view model's isVisible to true, then posts the stored newspapers as a
 * SuccessState to issuesLiveData; postValue may be called from any thread.
 */
package app.catalog.books

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * NewspapersEmitter - emits newspapers to UI.
 */
class NewspapersEmitter(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogItem>
) : () -> Unit {
    override fun invoke() {
        viewModel.isVisible.set(true)
        viewModel.issuesLiveData.postValue(Resource.SuccessState(newspapers, false))
    }
}
