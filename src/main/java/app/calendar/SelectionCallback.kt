package app.calendar

import app.subscriptions.SubscriptionRepository

/** Clears the busy state; on failure restores the favorite flag and reports the message. */
class SelectionCallback(
    private val viewModel: IssueDateViewModel,
    private val isFavorite: Boolean
) : SubscriptionRepository.SubscriptionCallback {
    override fun onSuccess() {
        viewModel.setBusy(false)
    }

    override fun onFailure(message: String?) {
        viewModel.setBusy(false)
        // isRequested becomes the opposite of isFavorite and is republished through favoriteState.
        viewModel.result.isRequested = !isFavorite
        viewModel.updateFavoriteState()
        // A null message is reported as an empty string.
        viewModel.statusMessage.onNext(message ?: "")
    }
}
