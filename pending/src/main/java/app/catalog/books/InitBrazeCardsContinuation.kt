/*
 * Collects card lists from the view model's holder flow, stores each one as the view model's
 * cards, and reloads the hub only when that list is non-empty.
 */
package app.catalog.books

import kotlinx.coroutines.flow.FlowCollector

/**
 * InitBrazeCardsContinuation - collects braze cards and reloads the hub when cards arrive.
 */
class InitBrazeCardsContinuation(private val viewModel: PublicationsHubViewModel) {
    
    suspend fun collectBrazeCards() {
        // Suspends for as long as the flow keeps emitting.
        viewModel.brazeCardsHolder.flow.collect(BrazeCardsCollector(viewModel))
    }
    
    private class BrazeCardsCollector(private val viewModel: PublicationsHubViewModel) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            viewModel.cards = value as List<*>
            if ((value as List<*>).isNotEmpty()) {
                viewModel.reload()
            }
        }
    }
}
