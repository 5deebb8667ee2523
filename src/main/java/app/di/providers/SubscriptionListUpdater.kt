/*
 * Runs after a subscription is cancelled: it removes every entry with that subscription's id from
 * the view model's current list, writes the result back through Resource.map and clears the
 * loading flag.
 */
package app.di.providers

import app.model.Subscription2 as Subscription
import app.ui.Resource

internal class SubscriptionListUpdater(
    private val viewModel: SubscriptionViewModel,
    private val subscription: Subscription
) : io.reactivex.functions.Action {
    override fun run() {
        val resource = viewModel.subscriptionsLiveData.value
        val data = resource?.data

        // A missing resource or missing data yields null; for example, ids 1, 2, 3 with
        // subscription id 2 leave 1 and 3.
        val updated = if (resource == null || data == null) {
            null
        } else {
            ArrayList<Subscription>().also { list ->
                for (item in data) {
                    if (item.id != subscription.id) list.add(item)
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        viewModel.subscriptionsLiveData.value = viewModel.subscriptionsLiveData.value?.map(updated) as Resource<List<Subscription>>?
        viewModel.loadingLiveData.value = false
    }
}
