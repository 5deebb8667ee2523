/*
 * Callback for a document load that dispatches a non-null document to the hub view model as
 * DocumentLoaded; when it is null, including on error, nothing happens.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.model.Document

class DocumentLoadHandler(private val viewModel: PublicationsHubViewModel) :
    Function2<Document?, Throwable?, kotlin.Unit> {

    override fun invoke(document: Document?, error: Throwable?) {
        if (document != null) {
            viewModel.dispatch(PublicationsHubViewModel.Event.DocumentLoaded(document))
        }
    }
}
