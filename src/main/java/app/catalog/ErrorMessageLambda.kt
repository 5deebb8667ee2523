/*
 * Turns publicationsState into an error with the throwable's message, empty when null.
 */
package app.catalog

class ErrorMessageLambda(
    private val viewModel: SearchViewModel
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        viewModel.publicationsState = viewModel.publicationsState.error(error.message.orEmpty(), false)
    }
}
