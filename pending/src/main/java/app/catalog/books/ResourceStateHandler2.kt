package app.catalog.books

/**
 * ResourceStateHandler2 - passes a resource to the search view model for mapping.
 */
class ResourceStateHandler2(private val viewModel: SearchViewModel) : (app.ui.Resource<*>) -> Any? {
    /**
     * Delegates mapping to the view model, passing the resource unchanged.
     */
    override fun invoke(resource: app.ui.Resource<*>): Any? {
        return viewModel.mapLoadingResult(resource)
    }
}
