/*
 * Static hub that keeps the local subscriptions table in step with the server and feeds the UI.
 * Syncing goes through observeSubscriptions, which runs SubscriptionSyncTask.SYNC_TASK on the io
 * scheduler. Adding runs on an AsyncTask that cancels any existing subscription for the same CID
 * and service, can place a new order through OrderClient, and reloads the table. Both paths load
 * the table before and after, hand the two lists to updateIxnoTorState, and post a UiRunnable with
 * the new list. The DAO, client, registry and settings are static fields taken from AppComponent2
 * when the class is initialized.
 */
package app.subscriptions;

import android.database.Cursor;
import android.os.AsyncTask;

import android.os.Handler;
import android.os.Looper;

import app.config2.UserSettings;
import app.db.BaseDbAdapter;
import app.di2.AppComponent2;
import app.logging.ErrorLogger;
import app.model.Subscription2;
import app.newspaper.actions.UiRunnable;
import app.ui.Resource;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public final class SubscriptionRepository {
    public static SubscriptionDao dao = new SubscriptionDao(AppComponent2.get().getDatabaseHelper());
    public static OrderClient orderClient = new OrderClient();
    public static ServiceManager serviceRegistry = AppComponent2.get().getServiceManager();
    public static UserSettings statusNotifier = AppComponent2.get().getUserSettings();
    /**
     * Starts in the idle state, so getValue is not null before any load; addSubscriptionAsync
     * relies on that in its requireNonNull.
     */
    public static BehaviorSubject<Resource<List<Subscription2>>> subscriptionsResult = BehaviorSubject.createDefault(new Resource.IdleState<>());

    /**
     * The server order is deleted first and the local row only after that. A failure to delete the
     * local row is logged but still returns true; false comes only from an exception in the
     * lookup, the remote delete or the resync.
     */
    public static boolean cancelSubscription(Subscription2 subscription, boolean withSupplements, boolean keepParent) {
        try {
            Service service = serviceRegistry.getService(subscription.serviceName);
            OrderClient client = orderClient;
            long itemId = subscription.id;
            String cid = subscription.cid;
            client.deleteOrder(service, itemId, cid, withSupplements, keepParent);
            SubscriptionDao subscriptionDao = dao;
            long id = subscription.id;
            Objects.requireNonNull(subscriptionDao);
            try {
                subscriptionDao.dbHelper.getWritableDatabase().delete("subscriptions", "id = " + id, null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Only the supplement case triggers a full blocking resync; otherwise just this one
            // row is dropped locally.
            if (withSupplements) {
                observeSubscriptions().blockingGet();
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * A null service skips the query, and readSubscriptions then returns null, so the result is
     * null; with several matches the first row read is returned.
     */
    public static Subscription2 findSubscription(String cid, Service service) {
        SubscriptionDao subscriptionDao = dao;
        Objects.requireNonNull(subscriptionDao);
        List<Subscription2> list = readSubscriptions(service == null ? null
                : BaseDbAdapter.query(subscriptionDao.dbHelper.getWritableDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{cid, service.getName()}, null));
        if (list != null) {
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    public static Single<List<Subscription2>> observeSubscriptions() {
        // Each subscriber runs a full sync on the io scheduler; callers such as createOrder use
        // blockingGet and wait for it.
        return Single.fromCallable((Callable<List<Subscription2>>) SubscriptionSyncTask.SYNC_TASK).subscribeOn(Schedulers.io());
    }

    /**
     * Reads every remaining row of the cursor and closes it on both the success and the failure
     * path; a null cursor yields null rather than an empty list.
     */
    public static List<Subscription2> readSubscriptions(Cursor cursor) {
        ArrayList<Subscription2> subscriptions;
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex("id");
            int columnIndex2 = cursor.getColumnIndex("service_name");
            int columnIndex3 = cursor.getColumnIndex("cid");
            int columnIndex4 = cursor.getColumnIndex("title");
            int columnIndex5 = cursor.getColumnIndex("country");
            int columnIndex6 = cursor.getColumnIndex("language");
            int dateIndex = cursor.getColumnIndex("date");
            subscriptions = new ArrayList<>();
            while (cursor.moveToNext()) {
                subscriptions.add(new Subscription2(cursor.getLong(columnIndex), cursor.getString(columnIndex2), cursor.getString(columnIndex3), cursor.getString(columnIndex4), cursor.getString(columnIndex5), cursor.getString(columnIndex6), new java.util.Date(cursor.getLong(dateIndex))));
            }
            cursor.close();
            return subscriptions;
        } catch (Throwable error) {
            cursor.close();
            throw error;
        }
    }

    /**
     * Unfiltered query, so the list holds every service's rows.
     */
    public static List<Subscription2> loadSubscriptions() {
        SubscriptionDao subscriptionDao = dao;
        return readSubscriptions(BaseDbAdapter.query(subscriptionDao.dbHelper.getWritableDatabase(), "subscriptions", null, null, null, null));
    }

    public static void addSubscriptionAsync(final String cid, final boolean withSupplements, final boolean createOrder, final boolean includeSupplements, final Service service, final SubscriptionCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public final String doInBackground(Void... voids) {
                // Marks the subject as loading while keeping its current data and cached flag, so
                // observers can go on showing the old list.
                new Handler(Looper.getMainLooper()).post(SubscriptionsLoadingRunnable.INSTANCE);
                BehaviorSubject<Resource<List<Subscription2>>> subject = SubscriptionRepository.subscriptionsResult;
                Resource<List<Subscription2>> value = subject.getValue();
                Objects.requireNonNull(value);
                subject.onNext(value.loading(value.dataOrNull(), value.isCached()));
                // The snapshot must come before the cancel and the order so that
                // updateIxnoTorState can see the change.
                List<Subscription2> oldSubscriptions = SubscriptionRepository.loadSubscriptions();
                Subscription2 existing = SubscriptionRepository.findSubscription(cid, service);
                if (existing != null) {
                    // The result of the cancel is ignored, so an order is still attempted even if
                    // the cancel failed.
                    SubscriptionRepository.cancelSubscription(existing, withSupplements, false);
                }
                if (createOrder) {
                    try {
                        SubscriptionRepository.orderClient.createOrder(cid, includeSupplements, service);
                    } catch (ResponseException e) {
                        ErrorLogger.log(e);
                        // The early return skips the reload, the state update and the UiRunnable
                        // post, and the message goes to onFailure.
                        return e.getMessage();
                    }
                }
                List<Subscription2> newSubscriptions = SubscriptionRepository.loadSubscriptions();
                SubscriptionRepository.updateIxnoTorState(oldSubscriptions, newSubscriptions);
                new Handler(Looper.getMainLooper()).post(new UiRunnable(newSubscriptions, 1));
                return null;
            }

            @Override
            public final void onPostExecute(String message) {
                if (message == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(message);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * An empty new list calls setIxnoTor(false, false); going from an empty list to a non-empty
     * one calls setIxnoTor(true, false); when both lists are non-empty nothing is called.
     */
    public static void updateIxnoTorState(List<Subscription2> oldSubscriptions, List<Subscription2> newSubscriptions) {
        if (newSubscriptions.isEmpty()) {
            statusNotifier.setIxnoTor(false, false);
        } else if (oldSubscriptions.isEmpty() && !newSubscriptions.isEmpty()) {
            statusNotifier.setIxnoTor(true, false);
        }
    }

    public interface SubscriptionCallback {
        void onFailure(String message);

        void onSuccess();
    }

   
}
