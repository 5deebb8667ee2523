package app.catalog.books

/**
 * ResourceStateHandler - passes a resource to the search view model for mapping.
 */
class ResourceStateHandler(private val viewModel: SearchViewModel) : (app.ui.Resource<*>) -> Any? {
    /**
     * Delegates mapping to the view model, passing the resource unchanged.
     */
    override fun invoke(resource: app.ui.Resource<*>): Any? {
        return viewModel.mapLoadingResult(resource)
    }
}
