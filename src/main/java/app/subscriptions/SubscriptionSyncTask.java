/*
 * Callable with two behaviours chosen by kind. Kind 0, shared as SYNC_TASK, refreshes the local
 * subscriptions table from every registered service and returns the reloaded list;
 * SubscriptionRepository.observeSubscriptions runs it on the io scheduler. For each service it
 * sends get-subscriptions, collects rows through SubscriptionItemListener, then replaces that
 * service's stored rows. Before and after the loop it loads the table so that updateIxnoTorState
 * can compare the two, and it then posts a UiRunnable on the main looper. Any other kind, as in
 * OK_TASK, returns a JSON object whose ok property is true.
 */
package app.subscriptions;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiRequest;
import app.logging.ErrorLogger;
import app.json.JsonResponse;
import app.model.Subscription2;
import app.newspaper.actions.UiRunnable;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class SubscriptionSyncTask implements Callable {
    public static final SubscriptionSyncTask SYNC_TASK = new SubscriptionSyncTask(0);
    public static final SubscriptionSyncTask OK_TASK = new SubscriptionSyncTask(1);

    public final int kind;

    public SubscriptionSyncTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                SubscriptionDao subscriptionDao = SubscriptionRepository.dao;
                // Posted to the main looper because call runs on a background io thread.
                new Handler(Looper.getMainLooper()).post(SubscriptionsLoadingRunnable.INSTANCE);
                // This snapshot is taken before syncing so that updateIxnoTorState can
                // compare the lists from before and after.
                List<Subscription2> oldSubscriptions = SubscriptionRepository.loadSubscriptions();
                // Services are synced one at a time; an exception for one is logged under IxnoTor
                // and the loop moves on to the next.
                for (Service service : (ArrayList<Service>) SubscriptionRepository.serviceRegistry.getServices()) {
                    try {
                        // A fresh list for each service keeps its rows apart from the other
                        // services' rows.
                        ArrayList<Subscription2> fetched = new ArrayList<>();
                        Objects.requireNonNull(SubscriptionRepository.orderClient);
                        ApiRequest apiRequest = new ApiRequest("get-subscriptions", false);
                        apiRequest.body = "<subscription-type>All</subscription-type>";
                        apiRequest.root.getChild("subscription").setStartElementListener(new SubscriptionItemListener(service, fetched));
                        apiRequest.execute(service, null, 3000, 30000);
                        // Reached only after execute returns, so a failed request leaves that
                        // service's stored rows as they were.
                        SubscriptionRepository.dao.deleteByService(service);
                        SubscriptionRepository.dao.insertAll(fetched);
                    } catch (Exception e) {
                        ErrorLogger logSink = ErrorLogger.INSTANCE;
                        logSink.tag("IxnoTor");
                        logSink.log(e);
                    }
                }
                List<Subscription2> newSubscriptions = SubscriptionRepository.loadSubscriptions();
                SubscriptionRepository.updateIxnoTorState(oldSubscriptions, newSubscriptions);
                new Handler(Looper.getMainLooper()).post(new UiRunnable(newSubscriptions, 1));
                // This reloaded list is the value that observeSubscriptions emits.
                return newSubscriptions;
            default:
                // Every kind other than 0 lands here.
                JsonResponse.Builder emailBody = new JsonResponse.Builder();
                emailBody.json.addProperty("ok", Boolean.TRUE);
                return emailBody.json;
        }
    }
}
