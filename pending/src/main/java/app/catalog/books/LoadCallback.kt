/*
 * Subscription callback for publication details. Both outcomes first hand false to loadingState.
 * On failure it resets the request selection, refreshes the download flag and hands over the error
 * text. On success it signals something only for a load-more request.
 */
package app.catalog.books

import app.subscriptions.SubscriptionRepository
import app.ui.OrderHelper

class LoadCallback(
    private val viewModel: PublicationDetailsViewModel,
    private val loadMore: Boolean,
    private val isPremium: Boolean,
    private val selection: OrderHelper.OrderState
) :
    SubscriptionRepository.SubscriptionCallback {
    override fun onFailure(error: String?) {
        viewModel.loadingState.l(false)
        // A failed load-more leaves isRequested false; a failed first request sets it true.
        selection.isRequested = !loadMore
        viewModel.updateDownloadEnabled()
        viewModel.statusMessage.l(error ?: "")
    }

    override fun onSuccess() {
        viewModel.loadingState.l(false)
        if (loadMore) {
            // Premium users get showLoading; everyone else gets showDownloadError.
            if (isPremium) {
                viewModel.showLoading.l(true)
            } else {
                viewModel.showDownloadError.l(true)
            }
        }
    }
}
