package app.di.providers

import model.Subscription

internal class SubscriptionListUpdater(
    private val viewModel: SubscriptionViewModel,
    private val subscription: Subscription
) : io.reactivex.functions.Action {
    override fun run() {
        val resource = viewModel.subscriptionsLiveData.d()
        val data = resource?.data

        // A missing resource or missing data gives null rather than an empty list.
        val updated = if (resource == null || data == null) {
            null
        } else {
            ArrayList<Subscription>().also { list ->
                for (item in data) {
                    // Drops every item sharing the removed subscription's id, so all duplicates by
                    // id go.
                    if (item.id != subscription.id) list.add(item)
                }
            }
        }

        viewModel.subscriptionsLiveData.k(viewModel.subscriptionsLiveData.d()?.map(updated))
        viewModel.loadingLiveData.k(false)
    }
}
