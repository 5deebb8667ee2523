package app.subscriptions;

import java.util.List;

import app.model.Subscription2;
import app.ui.Resource;

/**
 * Marks the subscriptions result as loading, keeping the list it holds, before a sync starts.
 * Posted to the main thread.
 */
public final class SubscriptionsLoadingRunnable implements Runnable {
    public static final SubscriptionsLoadingRunnable INSTANCE = new SubscriptionsLoadingRunnable();

    @Override
    public void run() {
        Resource<List<Subscription2>> value = SubscriptionRepository.subscriptionsResult.getValue();
        if (value != null) {
            SubscriptionRepository.subscriptionsResult.onNext(value.loading(value.dataOrNull(), value.isCached()));
        }
    }
}
