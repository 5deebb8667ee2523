package app.catalog.books

import app.api.ImageUrls

/**
 * BooksAvailabilityRunnable - updates books visibility based on availability.
 */
class BooksAvailabilityRunnable(
    private val viewModel: PublicationsHubViewModel,
    private val isBooksAvailable: Boolean
) : xp.a_2 {
    override fun run() {
        val viewModel = viewModel
        val isBooksAvailable = isBooksAvailable
        
        // Load thumbnail URLs from service
        val service = viewModel.currentService()
        if (service != null) {
            // Without a current service, thumbnailUrl keeps its previous value and books
            // visibility is still updated.
            val thumbnailUrl = ImageUrls.loadThumbnailUrls(service).e() as String
            viewModel.thumbnailUrl = thumbnailUrl
        }
        
        // Update books visibility
        viewModel.updateBooksVisibility(isBooksAvailable)
    }
}
