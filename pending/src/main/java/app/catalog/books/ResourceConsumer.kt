package app.catalog.books

import app.ui.Resource

/**
 * ResourceConsumer - passes a resource to the publication details view model.
 */
class ResourceConsumer(private val viewModel: PublicationDetailsViewModel) : (Any?) -> Unit {
    /**
     * Non-Resource arguments, including null, fail the cast before reaching the view model.
     */
    override fun invoke(resource: Any?) {
        viewModel.loadLatestCid(resource as Resource<*>)
    }
}
