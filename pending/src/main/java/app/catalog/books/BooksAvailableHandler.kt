/*
 * Wraps the view model and the availability flag in a BooksAvailabilityRunnable and returns
 * whatever up.b_2.m gives back for it.
 */
package app.catalog.books

class BooksAvailableHandler(private val viewModel: PublicationsHubViewModel) :
    Function1<Boolean, Any> {
    override fun invoke(isBooksAvailable: Boolean): Any {
        return up.b_2.m(
            BooksAvailabilityRunnable(viewModel, isBooksAvailable)
        )
    }
}
