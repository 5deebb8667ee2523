/*
 * Sets resultsLiveData to a new error state with the throwable's message, empty when null.
 */
package app.catalog

import app.ui.Resource

class ErrorStateLambda(
    private val viewModel: SearchViewModel
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        viewModel.resultsLiveData.value = Resource.ErrorState(error.message.orEmpty(), false)
    }
}
